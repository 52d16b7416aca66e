package app.battery;

import android.content.Context;

/**
 * Helper for the sd links table. Its schema comes from SdLinksSchema, and the names below are
 * exposed for queries.
 */
public class SdLinksDatabase extends DatabaseHelper
{
    /** Table name for sd links */
    public final String sdLinksTable = "sd_links";

    /** Column name for the link path */
    public final String pathColumn = "path";

    /** Column name for the link destination */
    public final String destinationColumn = "destination";

    /**
     * Create the sd links database helper
     *
     * @param context The Context to use
     */
    public SdLinksDatabase(Context context)
    {
        super(context, new SdLinksSchema());
    }
}
