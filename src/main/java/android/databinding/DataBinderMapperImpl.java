package android.databinding;

/**
 * The mapper DataBindingUtil creates by this name (the Android Gradle plugin generates it): it
 * hands layouts to the app's own mapper, which brings the adapters' mapper with it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.norsafen.rapidcleaner.DataBinderMapperImpl());
    }
}
