package app.core;

// SKELETON
public class DownloadHolder {
    public lib3c_download_packs activity;
}
