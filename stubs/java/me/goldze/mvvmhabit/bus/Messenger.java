// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.bus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import me.goldze.mvvmhabit.binding.command.BindingAction;

/** Token-based message bus: send(token) runs every action registered under that token. */
public class Messenger {
    private static final Messenger DEFAULT = new Messenger();

    private final List<Registration> registrations = new ArrayList<>();

    public static Messenger getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object recipient, Object token, BindingAction action) {
        registrations.add(new Registration(recipient, token, action));
    }

    /** Runs the actions on the calling thread, outside the lock. */
    public void send(Object token) {
        List<BindingAction> actions = new ArrayList<>();
        synchronized (this) {
            for (Registration registration : registrations) {
                if (Objects.equals(registration.token, token)) {
                    actions.add(registration.action);
                }
            }
        }
        for (BindingAction action : actions) {
            action.call();
        }
    }

    public synchronized void unregister(Object recipient) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            if (it.next().recipient == recipient) {
                it.remove();
            }
        }
    }

    private static final class Registration {
        final Object recipient;
        final Object token;
        final BindingAction action;

        Registration(Object recipient, Object token, BindingAction action) {
            this.recipient = recipient;
            this.token = token;
            this.action = action;
        }
    }
}
