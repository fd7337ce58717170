package androidx.databinding;

/**
 * The component type that the data binding runtime passes to every binding. The annotation
 * processor normally writes it; this app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
