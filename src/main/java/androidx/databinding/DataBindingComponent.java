package androidx.databinding;

/**
 * The data binding runtime refers to this interface, which the Android Gradle plugin would generate;
 * the app has no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
