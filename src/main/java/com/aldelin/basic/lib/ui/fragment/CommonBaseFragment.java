/*
 * Base fragment that keeps one inflated content view across view recreations and can wire a
 * ViewHelper built from a resource id array. It also offers helpers that fill option, date, area
 * and multi-option pickers. Subclasses turn these features on by overriding getContentViewResId,
 * isUseViewHelper, getIdArrayForViewHelper and getPrefix. onCreateView sets up the helper and then
 * calls customOnCreateView. The show and hide methods carry visibility down into nested input
 * views and check boxes, while the put helpers work through the mAbsViewHelper field and do
 * nothing until getViewHelper has created it.
 */
package com.aldelin.basic.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.aldelin.basic.lib.bean.PropertyDictSimple;
import com.aldelin.basic.lib.utils.Utils;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.util.struct.StringHashMap;
import com.aldelin.lib.viewhelper.helper.AbsViewHelper;
import com.aldelin.lib.viewhelper.helper.ViewHelper;
import com.aldelin.lib.viewhelper.view.AbsInputView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 该Fragment支持ViewHelper
 *
 */

public abstract class CommonBaseFragment extends BaseAttachmentFragment {

    /**
     * Created lazily by getViewHelper and left null until then, which makes putSingleOptionContent
     * and putMultiOptionContent do nothing.
     */
    protected AbsViewHelper mAbsViewHelper;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A zero or negative layout id falls through to the superclass view.
        if (getContentViewResId() > 0) {
            // Inflated only once, so later calls return the same view instance and its state
            // survives the fragment's view being destroyed and recreated.
            if (mContentView == null) {
                mContentView = inflater.inflate(getContentViewResId(), container, false);
            }
            // A reused view may still be attached to the previous container, and Android refuses
            // to add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
            // Both opt-ins are needed: isUseViewHelper must return true and the id array must be
            // positive. Here the helper is first created, after the content view has been
            // inflated.
            if (isUseViewHelper()) {
                if (getIdArrayForViewHelper() > 0) {
                    getViewHelper().setRequestKeyPrefix(getPrefix());
                }
            }
            // This hook runs after the helper setup, so subclasses can already use getViewHelper
            // inside it.
            customOnCreateView();

            return mContentView;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Empty hook for subclasses, called on every onCreateView that uses a layout id.
     */
    protected void customOnCreateView() {
    }

    protected boolean isUseViewHelper() {
        return false;
    }

    /**
     * Prefix for the helper's request keys, null unless overridden.
     */
    public String getPrefix() {
        return null;
    }

    /**
     * No attachment result listener is supplied for any request code by default.
     */
    @Override
    public IAttachmentResultListener getAttachmentResultListener( int requestCode) {
        return null;
    }

    /**
     * 真正处理子view是否显示的逻辑
     *
     * @param container
     * @param visible
     */
    protected void handleChildVisible( ViewGroup container, boolean visible) {
        // Only AbsInputView and CheckBox children get their visibility set. Other view groups are
        // searched recursively to any depth, and any other view keeps its state. A null or empty
        // container returns at once.
        if (container == null) {
            return;
        }
        int num = container.getChildCount();
        if (num <= 0) {
            return;
        }

        for ( int i = 0; i < num; i++) {
            View v = container.getChildAt(i);
            if (v == null) {
                continue;
            }

            // Example: in a LinearLayout holding a TextView and a FrameLayout that wraps an
            // AbsInputView, only the AbsInputView is shown or hidden.
            if (v instanceof AbsInputView || v instanceof CheckBox) {
                if (visible) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            } else if (v instanceof ViewGroup) {
                handleChildVisible(( ViewGroup ) v, visible);
            }

        }
    }

    /**
     * Hides the view and then its nested input views and check boxes. An unknown id does nothing,
     * because instanceof is false for null.
     */
    @Override
    public void hideView( int viewId) {
        View v = findViewById(viewId);
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        if (v instanceof ViewGroup) {
            handleChildVisible(( ViewGroup ) v, false);
        }
    }

    /**
     * Shows the view and every nested input view and check box, including ones a subclass had
     * hidden one by one.
     */
    @Override
    public void showView( int viewId) {
        View v = findViewById(viewId);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }

        if (v instanceof ViewGroup) {
            handleChildVisible(( ViewGroup ) v, true);
        }
    }

    /**
     * Same as hiding by id, but for a view the caller already holds. Null is ignored.
     */
    @Override
    public void hideView( View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        if (v instanceof ViewGroup) {
            handleChildVisible(( ViewGroup ) v, false);
        }
    }

    @Override
    public void showView( View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
        if (v instanceof ViewGroup) {
            handleChildVisible(( ViewGroup ) v, true);
        }
    }

    /**
     * Resource id of the array the ViewHelper is built from. Zero means none, which skips the
     * prefix setup in onCreateView.
     */
    public int getIdArrayForViewHelper() {
        return 0;
    }


    /**
     * 如果需要支持viewhelper，getIdArrayForViewHelper需返回真正的资源R文件里的数组，
     * 继承后调用此方法即可用getViewHelper
     */
    public AbsViewHelper getViewHelper() {
        // The first call fixes the context, content view and id array that the helper uses. Every
        // later call returns that same instance.
        if (mAbsViewHelper == null) {
            mAbsViewHelper = new ViewHelper(getActivityContext(), getContentView(), getIdArrayForViewHelper());
        }
        return mAbsViewHelper;
    }

    protected void putSingleOptionContent( int viewId, PropertyDictSimple singleOption) {
        // A null option passes a null map to the helper.
        if (mAbsViewHelper != null) {
            mAbsViewHelper.putSingleOptionContent(viewId, (singleOption == null ? null : singleOption.asHashMap()));
        }
    }

    protected void setDatePickerInitDate( AbsInputView absInputView, Date initDate) {
        if (absInputView != null) {
            absInputView.setDatePickerInit(initDate);
        }
    }


    /**
     * 设置多选选项初始值
     *
     * @param absInputView
     * @param initValue
     */
    protected <T> void setMultiOptionPickerInitIndexes( AbsInputView absInputView, List<T> initValue, List<StringHashMap> optionList) {
        // Each non-null element of initValue is cast to PropertyDictSimple, so the list must hold
        // only that type. Null elements are skipped, and a null list leaves the picker untouched.
        if (initValue == null || optionList == null) {
            return;
        }

        // Example: for display names "Red" then "Blue", and option maps whose value lists hold
        // "Blue" and "Red" in that order, the indexes are [1, 0], following the order of
        // initValue.
        List<Integer> initIndexs = new ArrayList<>();
        int size = initValue.size();
        T t;
        for ( int i = 0; i < size; i++) {
            t = initValue.get(i);
            if (t == null) {
                continue;
            }
            setMultiOptionPickerInitIndexes(( PropertyDictSimple ) t, optionList, initIndexs);
        }

        // The indexes are still computed when absInputView is null, but they are not applied
        // anywhere.
        if (absInputView != null) {
            absInputView.setMultiOptionPickerInitIndexes(initIndexs);
        }
    }

    /**
     * Compares the option's display name with each map's value list and appends every index whose
     * list contains it, so one option can add several indexes. Null maps and null lists are
     * skipped.
     */
    private void setMultiOptionPickerInitIndexes( PropertyDictSimple opt, List<StringHashMap> optionList, List<Integer> indexList) {
        if (opt == null) {
            return;
        }
        String initValue = opt.getDisplayName();
        for ( int i = 0; i < optionList.size(); i++) {
            StringHashMap o = optionList.get(i);
            if (o == null) {
                continue;
            }
            List<String> optsInMap = o.getValueList();
            if (optsInMap == null) {
                continue;
            }
            if (optsInMap.contains(initValue)) {
                indexList.add(i);
            }
        }
    }


    protected void setAreaPickerInitNames( AbsInputView absInputView, String provinceName, String cityName, String countryName) {
        // All three names are required; if any one is null, nothing is set.
        if (absInputView == null || provinceName == null || cityName == null || countryName == null) {
            return;
        }
        absInputView.setAreaInitNames(new String[]{provinceName, cityName, countryName});
    }

    /**
     * A null option stores null under requestId instead of leaving that id out.
     */
    protected void putOptionRequestValue( SparseArray<StringHashMap> result, int requestId, PropertyDictSimple singleOption) {
        result.put(requestId, (singleOption == null ? null : singleOption.asHashMap()));
    }

    /**
     * The options are converted with Utils.convertDictSimpleList2MapList before they reach the
     * helper. Nothing happens if the helper was never created.
     */
    protected <T> void putMultiOptionContent( int optionViewId, List<T> multiOption) {
        if (mAbsViewHelper != null) {
            mAbsViewHelper.putMultiOptionContent(optionViewId, Utils.convertDictSimpleList2MapList(multiOption));
        }
    }

    /**
     * 构建多选的HashMap
     *
     * @param multiOption
     * @return
     */
    protected <T> StringHashMap getMultiRequestValues( List<T> multiOption) {
        // A null list gives an empty map, never null.
        StringHashMap result = new StringHashMap();
        if (multiOption == null) {
            return result;
        }
        T t;
        int size = multiOption.size();
        for ( int i = 0; i < size; i++) {
            t = multiOption.get(i);
            if (t == null) {
                continue;
            }
            // Elements that are not PropertyDictSimple are skipped. Each remaining option's map is
            // merged into the single result.
            if (t instanceof PropertyDictSimple) {
                PropertyDictSimple o = ( PropertyDictSimple ) t;
                result.putAll(o.asHashMap());
            }
        }
        return result;
    }

}
