package app.anim;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator of the cleaner lists: rows fade out when removed and the rest move up.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
