package androidx.databinding;

/**
 * What a data-binding build generates beside DataBinderMapperImpl: the component interface that
 * bindings and DataBindingUtil pass around. The app declares no instance binding adapters, so it
 * has no methods.
 */
public interface DataBindingComponent {
}
