/* Stand-in for android.databinding.DataBindingComponent, the interface the data-binding compiler generates into the
 * app (empty when the app has no instance binding adapters); the served runtime (library 1.3.1) needs it. */
package android.databinding;

public interface DataBindingComponent {
}
