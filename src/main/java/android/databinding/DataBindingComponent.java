package android.databinding;

/**
 * The component interface that the data-binding compiler generates; no binding adapters of the
 * app need one, so it is empty.
 */
public interface DataBindingComponent {
}
