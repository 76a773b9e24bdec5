/*
 * Mutable int holder, zero until setCount replaces it.
 */
package app.cache.model;

public class Counter {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
