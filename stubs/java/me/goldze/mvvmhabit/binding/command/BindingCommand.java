// Stand-in for the mvvmhabit library (not served by any registry): only the members this app calls.
package me.goldze.mvvmhabit.binding.command;

/** Wraps either a BindingAction (execute()) or a BindingConsumer (execute(T)). */
public class BindingCommand<T> {
    private final BindingAction action;
    private final BindingConsumer<T> consumer;

    public BindingCommand(BindingAction action) {
        this.action = action;
        this.consumer = null;
    }

    public BindingCommand(BindingConsumer<T> consumer) {
        this.action = null;
        this.consumer = consumer;
    }

    /** Runs the action; does nothing for a consumer command. */
    public void execute() {
        if (action != null) {
            action.call();
        }
    }

    /** Runs the consumer with the parameter; does nothing for an action command. */
    public void execute(T parameter) {
        if (consumer != null) {
            consumer.call(parameter);
        }
    }
}
