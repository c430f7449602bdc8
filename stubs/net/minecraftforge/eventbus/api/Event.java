// Stand-in for Forge's Event: only what cydaro calls.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /** Only events whose class (or a superclass) is marked @Cancelable can be canceled, as in Forge. */
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("This event can't be cancelled: " + getClass().getName());
        }
        canceled = cancel;
    }

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }
}
