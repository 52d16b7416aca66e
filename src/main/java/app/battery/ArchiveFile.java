/*
 * Presents one entry inside a zip, tar or gzip archive as a read-only BackupFile, so archive
 * contents can be browsed like a directory tree. Either constructor opens an ArchiveRoot through
 * ArchiveOpener and resolves a member by name. The path-string constructor splits input such as
 * /s/a.zip/d/f at the archive extension. The archive lists its members flat, so listFiles,
 * getParent2 and getName work out the hierarchy from slashes in member names. Writes, mkdirs and
 * output streams are refused.
 */
package app.battery;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public final class ArchiveFile extends ArchiveEntryBase {

    /**
     * Opened through ArchiveOpener from the archive's path; the query methods check it for null
     * before use.
     */
    public final ArchiveRoot archive;
    /**
     * Member this file stands for; null for the archive root unless the archive lists an explicit
     * / member.
     */
    public ArchiveMember entry;
    /**
     * Member name inside the archive; the empty string marks the root, and getType treats a
     * trailing slash as a directory.
     */
    public String entryPath;

    @Override
    public final boolean isDirectory() {
        if (this.archive != null) {
            // The path of the archive itself must resolve to a directory; only then does a
            // resolved member or the root path count as a directory.
            BackupFile file = GraphColors.fileFor(this.archive.getPath());
            if (file.isDirectory()) {
                return (this.entry != null) || (this.entryPath.length() == 0);
            }
            return false;
        }
        return false;
    }

    @Override
    public final boolean exists() {
        // The root exists once the archive is open; any other path also needs a resolved member,
        // so a name that findMember missed reports false.
        return (this.archive != null) &&
                this.archive.isOpen() &&
                ((this.entryPath.length() == 0) || (this.entry != null));
    }

    @Override
    public final boolean isSameFile(BackupFile file) {
        // Comparison is delegated to equals on the other archive entry; a file of any other kind
        // is never the same.
        return (file instanceof ArchiveEntryBase) &&
                this.equals((ArchiveEntryBase) file);
    }

    @Override
    public final boolean isVirtual() {
        return false;
    }

    @Override
    public final BackupFile getParent2() {
        BackupFile backupFile = null;
        // First branch: the root, with either no member or the explicit / member, whose parent
        // lies outside the archive.
        if ((this.archive != null) && (this.entry == null || this.entry.getName().equals("/"))) {
            String tarFilePath;
            String archiveFileName = this.archive.getPath();
            String nameWithinArchive = this.entryPath;
            Log.d("3c.files", "Getting ZIP parent from " + nameWithinArchive + " / " + archiveFileName);
            // With an empty entry path, the parent is the folder holding the archive, e.g.
            // /sdcard/x.zip gives /sdcard.
            if (nameWithinArchive == null || nameWithinArchive.length() == 0) {
                int pos = archiveFileName.lastIndexOf(47);
                if (pos != -1) {
                    tarFilePath = archiveFileName.substring(0, pos);
                    return GraphColors.fileFor(tarFilePath);
                }
            }
            // Otherwise the archive path is joined directly to the entry path up to its last
            // slash; with no slash, the archive file itself is returned.
            int pos = nameWithinArchive.lastIndexOf(47);
            if (pos != -1) {
                tarFilePath = StringUtils.builderOf(archiveFileName).append(nameWithinArchive.substring(0, pos)).toString();
                return GraphColors.fileFor(tarFilePath);
            }
            return GraphColors.fileFor(archiveFileName);
        }
        // Ordinary members: the parent name comes from File.getParent and is looked up both
        // without and with a trailing slash, since either form may be listed.
        if (this.archive != null && this.entry != null &&
                !this.entry.getName().equals("/")) {
            String parentName = new File(this.entry.getName()).getParent();
            ArchiveMember parentEntry = null;
            if (parentName != null) {
                parentEntry = this.archive.findMember(parentName);
                if (parentEntry == null) {
                    parentEntry = this.archive.findMember(parentName + "/");
                }
            }
            if (parentEntry == null && parentName != null && !parentName.equals("")) {
                if (this.entry instanceof ZipMember) {
                    parentEntry = new ZipMember((parentName + "/"));
                } else if (this.entry instanceof TarMember) {
                    parentEntry = new TarMember((parentName + "/"));
                } else if (this.entry instanceof GzipMember) {
                    parentEntry = new GzipMember((parentName + "/"));
                }
            }
            // A null parentEntry, as for a top-level member such as c.txt, yields the archive root
            // through the member-less constructor.
            backupFile = new ArchiveFile(this.archive, parentEntry);
        }
        return backupFile;
    }

    @Override
    public final boolean canWriteTo(BackupFile file) {
        return false;
    }

    @Override
    public final String getUri() {
        if (this.archive != null) {
            this.lastUri = (this.archive instanceof TarRoot ? "tar" :
                    this.archive instanceof GzipRoot ? "gzip" :
                            this.archive instanceof ZipRoot ? "zip" : "unknown") +
                    "://" + this.archive.getPath() + "/" +
                    this.entryPath;
            return this.lastUri;
        }
        return null;
    }

    @Override
    public final String getDisplayPath() {
        if (this.archive != null) {
            return (this.archive instanceof TarRoot ? "tar" :
                    this.archive instanceof GzipRoot ? "gzip" :
                            this.archive instanceof ZipRoot ? "zip" : "unknown") +
                    "://" + new File(this.archive.getPath()).getName() + "/" + this.entryPath;
        }
        return null;
    }

    @Override
    public final String getCachedUri() {
        // Computed on the first call only; later calls return the stored string even if entryPath
        // changed.
        if (this.cachedUri == null) {
            this.cachedUri = this.getUri();
        }
        return this.cachedUri;
    }

    /**
     * Reopens the archive by its path through ArchiveOpener rather than keeping the root it was
     * given, so archiveRoot must be non-null.
     */
    public ArchiveFile(ArchiveRoot archiveRoot, ArchiveMember archiveMember) {
        ArrayList<ArchiveMember> members;
        this.archive = ArchiveOpener.open(archiveRoot.getPath());
        this.entry = archiveMember;
        if (archiveMember != null) {
            this.entryPath = archiveMember.getName();
            // Kind 2 marks a directory and 3 a file, the same codes getType assigns.
            this.kind = archiveMember.isDirectory() ? 2 : 3;
            this.size = archiveMember.getSize();
            archiveMember.getTime();
        } else {
            // With no member, an archive whose first member is / uses that member as its root;
            // otherwise the root gets an empty path.
            members = this.archive.getMembers();
            if (members.size() != 0 && members.get(0).getName().equals("/")) {
                this.entry = members.get(0);
                this.entryPath = "/";
            } else {
                this.entryPath = "";
            }
        }
    }

    public ArchiveFile(String filename) {
        String path = null;
        // A colon suggests an archive:entry form, e.g. /sdcard/a.zip:d/f.
        int pos = filename.indexOf(":");
        if (pos != -1) {
            boolean foundUrl = false;
            for (int i = 0; i < 10; i++) {
                String urlBase = FileUtils.SCHEMES[i];
                if (filename.startsWith(urlBase + "://")) {
                    int atpos = filename.indexOf("@", urlBase.length() + 3);
                    if (atpos != -1) {
                        pos = filename.indexOf(":", atpos);
                    } else {
                        pos = filename.indexOf(":", urlBase.length() + 3);
                    }
                    if (pos != -1) {
                        this.entryPath = filename.substring(pos + 1);
                        path = filename.substring(0, pos);
                    } else {
                        this.entryPath = "";
                        path = filename;
                    }
                    foundUrl = true;
                    break;
                }
            }
            // With no scheme match, the first colon splits the path from the entry.
            if (!foundUrl) {
                path = filename.substring(0, pos);
                this.entryPath = filename.substring(pos + 1);
            }
        } else {
            this.entryPath = "";
            path = filename;
        }
        // The extension scan then overrides the colon split whenever .gz, .zip, .apk or .tar
        // occurs anywhere in the name.
        pos = filename.indexOf(".gz");
        if (pos != -1) {
            // An ip right after .gz widens the extension to five characters. The entry starts one
            // character past the extension, skipping the separator, e.g. /s/a.gz/f.txt gives path
            // /s/a.gz and entry f.txt.
            int extLen = filename.startsWith("ip", pos + 3) ? 5 : 3;
            if ((pos + extLen) < filename.length()) {
                path = filename.substring(0, pos + extLen);
                this.entryPath = filename.substring(pos + extLen + 1);
            } else {
                this.entryPath = "";
                path = filename;
            }
        } else {
            pos = filename.indexOf(".zip");
            // Extensions are tried in the order .zip, .apk, .tar and the first one found wins,
            // e.g. /s/b.zip/d/f gives path /s/b.zip and entry d/f.
            if (pos != -1 || (pos = filename.indexOf(".apk")) != -1 ||
                    (pos = filename.indexOf(".tar")) != -1) {
                if ((pos + 4) < filename.length()) {
                    path = filename.substring(0, pos + 4);
                    this.entryPath = filename.substring(pos + 4 + 1);
                } else {
                    this.entryPath = "";
                    path = filename;
                }
            }
        }
        if (path.startsWith("zip://")) {
            path = path.substring(6);
        }
        Log.v("3c.lib", "Got compressed file " + path + " PATH " + this.entryPath + " from " + filename);
        this.archive = ArchiveOpener.open(path);
        // For the root with no match, an explicit / member becomes the entry while entryPath stays
        // empty.
        this.entry = this.archive.findMember(this.entryPath);
        if (this.entry == null && this.entryPath.length() == 0) {
            this.entry = this.archive.findMember("/");
            if (this.entry != null) {
                this.entryPath = "";
            }
        }
    }

    @Override
    public final void getType() {
        if (this.archive != null) {
            // Empty or slash-ending paths are directories without consulting the member; otherwise
            // the member decides, and with no member the kind is left unchanged.
            if (this.entryPath.length() == 0 || this.entryPath.endsWith("/")) {
                this.kind = 2;
            } else if (this.entry != null) {
                if (this.entry.isDirectory()) {
                    this.kind = 2;
                } else {
                    this.kind = 3;
                }
            }
        }
    }

    @Override
    public final ArchiveRoot getFileSystem() {
        return this.archive != null ? this.archive : null;
    }

    @Override
    public final boolean mkdirs(boolean useRoot) {
        return false;
    }

    @Override
    public final String getName() {
        String name = null;
        if (this.archive != null) {
            // Drops one trailing slash and keeps the text after the last slash, e.g. d/sub/ gives
            // sub; the root falls back to the archive's file name.
            name = this.entryPath;
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            int pos = name.lastIndexOf(47);
            if (pos != -1) {
                name = name.substring(pos + 1);
            }
            if (name.length() == 0 && this.archive.getPath() != null) {
                name = new File(this.archive.getPath()).getName();
            }
        }
        return name;
    }

    @Override
    public final InputStream getInputStream() {
        if (this.archive != null) {
            Log.v("3c.lib", "Retrieving Input Stream for compressed file " + this.getUri() + " / " + (this.entry != null ? this.entry.getName() : null));
            // Passes the resolved member to the archive; the member is null for a root that has no
            // / member.
            return this.archive.openStream(this.entry);
        }
        return null;
    }

    @Override
    public final OutputStream getOutputStream() {
        return null;
    }

    @Override
    public final long length() {
        // size serves as a cache, with -1 meaning not yet known. The member's size is preferred,
        // then the archive file's length on disk, then 0.
        if (this.size != -1) {
            return this.size;
        }
        if (this.entry != null) {
            this.size = this.entry.getSize();
            return this.size;
        } else if (this.archive != null) {
            this.size = new File(this.archive.getPath()).length();
            return this.size;
        } else {
            this.size = 0;
            return 0;
        }
    }

    @Override
    public final BackupFile asFile() {
        return this;
    }

    @Override
    public final BackupFile[] listFiles() {
        // Scans every member and keeps the direct children of this entry by name prefix, judging
        // depth from the slashes left after the prefix is removed.
        ArrayList<ArchiveMember> newEntries = new ArrayList<>();
        ArchiveRoot archiveRoot = this.archive;
        ArrayList<ArchiveMember> members = archiveRoot.getMembers();
        String currentPath = "";
        if (this.entry != null) {
            currentPath = this.entry.getName();
        }
        // The / root member acts as an empty prefix, so every name matches.
        if (currentPath.equals("/")) {
            currentPath = "";
        }
        int size = members.size();
        for (int i = 0; i < size; i++) {
            ArchiveMember entry = members.get(i);
            String currentName = entry.getName();
            // With no member, every name passes this filter and the slash test below keeps only
            // the top-level names.
            if (this.entry == null || (currentName.startsWith(currentPath) &&
                    !currentName.equals(currentPath))) {
                int slashIndex, dot;
                if (entry.isDirectory()) {
                    // Removes the parent's name, leaving the relative part. A child is direct when
                    // that part has no slash, or a single slash at its end. For example, under d/
                    // both d/f and d/s/ pass but d/s/f does not.
                    currentName = currentName.substring(this.entry != null ? this.entry.getName().length() : 0);
                    if (currentName.length() != 0) {
                        slashIndex = currentName.indexOf(47);
                        dot = currentName.lastIndexOf(47);
                        if ((slashIndex == -1 ||
                                (slashIndex == dot) && (slashIndex == currentName.length() - 1)) &&
                                !newEntries.contains(entry)) {
                            newEntries.add(entry);
                        }
                    }
                } else {
                    currentName = currentName.substring(this.entry != null ? this.entry.getName().length() : 0);
                    slashIndex = currentName.indexOf(47);
                    dot = currentName.lastIndexOf(47);
                    if ((slashIndex == -1 ||
                            (slashIndex == dot) && (slashIndex == currentName.length() - 1)) &&
                            !newEntries.contains(entry)) {
                        newEntries.add(entry);
                    }
                }
            }
        }
        size = newEntries.size();
        BackupFile[] archiveFiles = new BackupFile[size];
        for (int n = 0; n < size; n++) {
            // Each child is wrapped with the same root, which the constructor reopens by path.
            archiveFiles[n] = new ArchiveFile(archiveRoot, newEntries.get(n));
        }
        return archiveFiles;
    }
}
