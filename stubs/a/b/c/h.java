package a.b.c;

import android.app.Activity;

/**
 * Stand-in for the support library's activity base class that every screen extends.
 */
public class h extends Activity {
}
