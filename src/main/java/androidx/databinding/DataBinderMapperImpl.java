package androidx.databinding;

/**
 * What a data-binding build generates: DataBindingUtil creates this class by name and finds the
 * app's bindings through the app's own mapper added here.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Without this mapper, DataBindingUtil finds none of the app's generated bindings.
        addMapper(new com.nordedor.receiptbot.DataBinderMapperImpl());
    }
}
