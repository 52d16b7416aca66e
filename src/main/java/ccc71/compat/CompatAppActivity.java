package ccc71.compat;

import android.support.v7.app.e;

/**
 * Adds no members; all behavior comes from the base class.
 */
public class CompatAppActivity extends e
{
	
}
