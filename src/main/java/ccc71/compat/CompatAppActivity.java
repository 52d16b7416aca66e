/*
 * An empty activity base that adds nothing to AppCompatActivity's behaviour.
 */
package ccc71.compat;

import androidx.appcompat.app.AppCompatActivity;

public class CompatAppActivity extends AppCompatActivity
{
	
}
