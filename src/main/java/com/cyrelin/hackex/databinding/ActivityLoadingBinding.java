/*
 * Binds the loading screen layout: the constructor maps the root LinearLayout and three child
 * views into fields, and a dirty-flag field tracks whether a rebind is pending. The layout has no
 * variables, so setVariable and onFieldChange always report false and executeBindings only clears
 * the flags.
 */
package com.cyrelin.hackex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelin.hackex.R;

public class ActivityLoadingBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each view id maps to its slot in the array mapBindings returns; slot 0 is the root,
        // hence the size of 4 passed below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.anim_image_view, 1);
        sViewsWithIds.put(R.id.loading_text_view, 2);
        sViewsWithIds.put(R.id.version_text_view, 3);
    }
    // views
    public final ImageView animImageView;
    public final TextView loadingTextView;
    private final LinearLayout rootLayout;
    public final TextView versionTextView;

    /**
     * Starts nonzero so hasPendingBindings is true before the first executeBindings; it is 1 after
     * invalidateAll and 0 once bindings have run.
     */
    private long mDirtyFlags = -1L;

    public ActivityLoadingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.animImageView = (ImageView) bindings[1];
        this.loadingTextView = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The layout tag on the root is cleared after mapping, and inflate checks that tag before
        // constructing, so its check has to come first.
        this.rootLayout.setTag(null);
        this.versionTextView = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and reset under the same lock invalidateAll uses, so an invalidation
        // racing with this method is either taken here or left pending for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    public static ActivityLoadingBinding inflate(View root, DataBindingComponent bindingComponent) {
        // Only a root tagged as this layout is accepted; any other tag, including null, throws.
        if (!"layout/activity_loading_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityLoadingBinding(bindingComponent, root);
    }
}
