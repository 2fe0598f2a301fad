/*
 * Callback pair: lock on touch-down on the map, unlock on release or cancel.
 */
package map.touch;

public interface TouchLockListener {

    void lock();

    void unlock();

}
