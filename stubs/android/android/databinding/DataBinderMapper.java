/* Stand-in for android.databinding.DataBinderMapper, the class the data-binding compiler generates into the app;
 * the served runtime (library 1.3.1) reads its TARGET_MIN_SDK when ViewDataBinding loads. The app never calls
 * DataBindingUtil, so no layout mapping is needed. */
package android.databinding;

class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;
}
