package app.cache.model;

import java.util.ArrayList;

/**
 * The junk list that the dashboard hands to the junk cleaner as a sticky event. EventBus keys
 * sticky events by class, so the list has a type of its own.
 */
public class JunkList extends ArrayList<JunkItem> {
}
