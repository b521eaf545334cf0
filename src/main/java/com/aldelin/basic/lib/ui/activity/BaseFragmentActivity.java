/*
 * Hosts fragments in one container view of an activity and wraps the support FragmentManager with
 * add, replace, remove, show, hide and pop helpers. On a fresh start, onCreate puts the fragment
 * from createFragment into the container. After a restore with saved state it leaves the manager's
 * restored fragments alone. The add, replace and remove helpers each build a transaction with the
 * same transition type and optional style; add and replace add slide-in animations, and remove
 * adds slide-out ones. getCurrentFragment and getCurrentVisibleFragment scan the fragment list
 * from its end and cache their result in the two fields, and removeFragment and the
 * current-fragment helpers depend on them. handleMessage forwards each message to every
 * BaseFragment the manager holds.
 */
package com.aldelin.basic.lib.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.aldelin.basic.lib.R;
import com.aldelin.basic.lib.iview.IFragmentInteraction;
import com.aldelin.basic.lib.ui.fragment.BaseFragment;
import com.aldelin.lib.attachment.helper.proxy.IAttachmentResultListener;
import com.aldelin.lib.attachment.helper.proxy.IAudioAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IFileAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IPictureAttachmentProxy;
import com.aldelin.lib.attachment.helper.proxy.IVideoAttachmentProxy;

import java.util.List;

public abstract class BaseFragmentActivity extends BaseAttachmentActivity
        implements IFragmentInteraction {

    /**
     * 需要恢复时，当前正在使用的Fragment
     */
    protected BaseFragment mCurFragment = null;
    /**
     * 需要恢复时，当前显示的Fragment
     */
    protected BaseFragment mCurVisibleFragment = null;

    /**
     * 新建Fragment
     *
     * @return 新建的Fragment
     */
    protected abstract BaseFragment createFragment();

    /**
     * Fragment 容器控件 ID
     *
     * @return Fragment容器控件ID
     */
    protected abstract int getFragmentContainerId();

    /**
     * Uses the subclass container ID when it is positive, otherwise the library default; for
     * example a subclass returning 0 gets R.id.id_fragment_container. getFragmentContainerId is
     * called twice, so it should return the same value each time.
     */
    private int getBaseFragmentContainerId() {
        return getFragmentContainerId() > 0 ? getFragmentContainerId()
                : R.id.id_fragment_container;
    }

    /**
     * 获取Activity View
     *
     * @return Activity View
     */
    @Override
    public View getContentView() {
        // Returns the first child of the window's content frame, which is the root view set by
        // setContentView, or null if no content has been set yet.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Empty interface callbacks; subclasses override them to react to hosted fragments being
     * created or destroyed.
     */
    @Override
    public void onFragmentCreate(Fragment fragment) {
    }

    @Override
    public void onFragmentDestroy(Fragment fragment) {
    }

    /**
     * None of the four attachment proxies or the result listener below are supplied here unless a
     * subclass overrides them.
     */
    @Override
    protected IPictureAttachmentProxy createPictureAttachmentProxy() {
        return null;
    }

    @Override
    protected IAudioAttachmentProxy createAudioAttachmentProxy() {
        return null;
    }

    @Override
    protected IVideoAttachmentProxy createVideoAttachmentProxy() {
        return null;
    }

    @Override
    protected IFileAttachmentProxy createFileAttachmentProxy() {
        return null;
    }

    @Override
    public IAttachmentResultListener getAttachmentResultListener(int requestCode) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不是恢复的话，才默认初始化Fragment
        if (savedInstanceState == null) {
            // On restore the manager re-attaches its saved fragments itself, so adding one here
            // would put a second fragment in the container.
            FragmentManager fm = getSupportFragmentManager();
            // A fragment already in the container, for example one declared in the layout, is
            // reused; the cast requires it to be a BaseFragment.
            mCurFragment = (BaseFragment) fm.findFragmentById(getBaseFragmentContainerId());
            if (mCurFragment == null) {
                mCurFragment = createFragment();
                // createFragment may return null, and then the container stays empty.
                if (mCurFragment != null) {
                    // With a tag the fragment can later be found by findFragmentByTag; without one
                    // it is added by container ID only.
                    if (mCurFragment.getFragmentTag() != null) {
                        fm.beginTransaction().add(getBaseFragmentContainerId(),
                                mCurFragment, mCurFragment.getFragmentTag()).commit();
                    } else {
                        fm.beginTransaction().add(getBaseFragmentContainerId(), mCurFragment)
                                .commit();
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setContentView() {
        // A positive layout ID from getContentViewResId wins; otherwise the library's default
        // fragment layout is used.
        if (getContentViewResId() > 0) {
            setContentView(getContentViewResId());
        } else {
            setContentView(R.layout.activity_base_fragment);
        }
    }

    /**
     * 添加fragment
     *
     * @param fragment fragment
     * @param addToBackStack 是否添加到栈中
     */
    public void addFragment(BaseFragment fragment, boolean addToBackStack) {
        // Takes the tag from the fragment itself; a null fragment passes a null tag on to the
        // three-argument overload.
        addFragment(fragment, addToBackStack, fragment != null ? fragment.getFragmentTag() : null);
    }

    /**
     * 添加fragment
     *
     * @param fragment fragment
     * @param addToBackStack 是否添加到栈中
     */
    public void addFragment(BaseFragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(getTransitionAnimate());
        // The style is applied only when positive, since the default of 0 means no style.
        if (getTransitionAnimateStyle() > 0) {
            transaction.setTransitionStyle(getTransitionAnimateStyle());
        }
        setCustomOpenAnimations(transaction);
        transaction.add(getBaseFragmentContainerId(), fragment, tag);
        // The back stack entry has no name, so popFragment simply undoes the latest entry, here
        // this add.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit is asynchronous, so the fragment appears in getFragments only after the manager
        // runs the transaction.
        transaction.commit();
    }

    /**
     * 替换fragment
     *
     * @param fragment fragment
     * @param addToBackStack 是否添加到栈中
     */
    public void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        replaceFragment(fragment, addToBackStack, fragment != null ? fragment.getFragmentTag()
                : null);
    }

    /**
     * 替换fragment
     *
     * @param fragment fragment
     * @param addToBackStack 是否添加到栈中
     */
    public void replaceFragment(BaseFragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(getTransitionAnimate());
        if (getTransitionAnimateStyle() > 0) {
            transaction.setTransitionStyle(getTransitionAnimateStyle());
        }
        setCustomOpenAnimations(transaction);
        // replace removes every fragment currently in the container before adding this one; with
        // addToBackStack, pressing back restores them.
        transaction.replace(getBaseFragmentContainerId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * 移除fragment
     *
     * @param fragment fragment
     */
    public void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(getTransitionAnimate());
        if (getTransitionAnimateStyle() > 0) {
            transaction.setTransitionStyle(getTransitionAnimateStyle());
        }
        // Uses the reverse slide direction of the open animations so a removal looks like going
        // back.
        setCustomCloseAnimations(transaction);
        transaction.remove(fragment);
        // 立即更新，便于后续getCurrentFragment()获取到最新的Fragment
        transaction.commitNow();
        // After the synchronous removal getCurrentFragment rescans the list and updates
        // mCurFragment; if it still returns this fragment, the back stack is popped as well.
        if (getCurrentFragment() != null && fragment != null
                && getCurrentFragment().equals(fragment)) {
            popFragment();
        }
    }

    /**
     * 弹出上一个回退栈的Fragment
     */
    public void popFragment() {
        // popBackStack is asynchronous and has no effect when the back stack is empty.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * 显示Fragment
     *
     * @param fragment 要显示的Fragment
     */
    public void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(getTransitionAnimate());
        if (getTransitionAnimateStyle() > 0) {
            transaction.setTransitionStyle(getTransitionAnimateStyle());
        }
        // Show and hide use only the transition type and style, not the slide animations used by
        // add, replace and remove.
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * 隐藏Fragment
     *
     * @param fragment 要隐藏的Fragment
     */
    public void hideFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(getTransitionAnimate());
        if (getTransitionAnimateStyle() > 0) {
            transaction.setTransitionStyle(getTransitionAnimateStyle());
        }
        transaction.hide(fragment);
        transaction.commit();
    }

    /**
     * 显示当前使用的Fragment，即返回时用的Fragment
     */
    public void showCurrentFragment() {
        // getCurrentFragment runs twice here, and each call rescans the list and overwrites
        // mCurFragment.
        if (getCurrentFragment() != null) {
            showFragment(getCurrentFragment());
        }
    }

    /**
     * 隐藏当前显示的Fragment，即当前生命周期是处于onResume后的Fragment
     */
    public void hideCurrentFragment() {
        // A fragment counts as visible only if it is added, not hidden and its view is on screen,
        // so one hidden by hideCurrentFragment is skipped next time.
        if (getCurrentVisibleFragment() != null) {
            hideFragment(getCurrentVisibleFragment());
        }
    }

    /**
     * 移除当前显示的Fragment，即当前生命周期是处于onResume后的Fragment
     */
    public void removeCurrentFragment() {
        // Removes the visible fragment; removeFragment then also pops the back stack if that
        // fragment is still the last BaseFragment.
        if (getCurrentVisibleFragment() != null) {
            removeFragment(getCurrentVisibleFragment());
        }
    }

    /**
     * 查找Fragment实例
     *
     * @param id 资源ID
     * @return 查找到的Fragment实例
     */
    @Override
    public BaseFragment findFragmentById(int id) {
        // Only narrows the inherited lookup to BaseFragment.
        return super.findFragmentById(id);
    }

    /**
     * 查找Fragment实例
     *
     * @param tag Tag标签
     * @return 查找到的Fragment实例
     */
    @Override
    public BaseFragment findFragmentByTag(String tag) {
        return super.findFragmentByTag(tag);
    }

    /**
     * 转场动画类型
     * <ul>
     * <li>结束转场 FragmentTransaction.TRANSIT_NONE</li>
     * <li>淡入淡出 FragmentTransaction.TRANSIT_FRAGMENT_FADE</li>
     * <li>打开转场 FragmentTransaction.TRANSIT_FRAGMENT_OPEN</li>
     * <li>关闭转场 FragmentTransaction.TRANSIT_FRAGMENT_CLOSE</li>
     * </ul>
     *
     * @return 转场动画类型
     */
    protected int getTransitionAnimate() {
        // Fade is the default for every transaction built in this class; override to change it.
        return FragmentTransaction.TRANSIT_FRAGMENT_FADE;
    }

    /**
     * 获取转场动画样式
     *
     * @return 转场动画样式
     */
    protected int getTransitionAnimateStyle() {
        // 0 means no style, so the style call is skipped.
        return 0;
    }

    /**
     * 打开Fragment时的转场动画
     *
     * @param transaction Fragment事务
     */
    private void setCustomOpenAnimations(FragmentTransaction transaction) {
        // Only enter and exit animations are given, so popping the back stack plays no custom
        // animation.
        transaction.setCustomAnimations(R.anim.slide_right_in_fragment, R.anim
                .slide_left_out_fragment);
    }

    /**
     * 关闭Fragment时的转场动画
     *
     * @param transaction Fragment事务
     */
    private void setCustomCloseAnimations(FragmentTransaction transaction) {
        transaction.setCustomAnimations(R.anim.slide_left_in_fragment, R.anim
                .slide_right_out_fragment);
    }

    /**
     * {@inheritDoc}
     * <ul>
     * <li>兼容Activity中有Fragment存在的情况</li>
     * </ul>
     */
    @Override
    public void handleMessage(Message msg) {
        // The activity handles the message first, then every BaseFragment in the list gets the
        // same Message; nulls and other fragment types are skipped.
        super.handleMessage(msg);
        List<Fragment> allFragment = getSupportFragmentManager().getFragments();
        if (allFragment != null && allFragment.size() > 0) {
            for (Fragment fragment : allFragment) {
                if (fragment != null && fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).handleMessage(msg);
                }
            }
        }
    }

    /**
     * 获取当前Fragment，从最近的Fragment中查找
     *
     * @return 当前Fragment
     */
    public BaseFragment getCurrentFragment() {
        // Scans from the end, so the last BaseFragment in the list counts as the newest. A hit is
        // cached in mCurFragment, while a miss returns null and leaves the old cached value.
        List<Fragment> allFragment = getFragments();
        if (allFragment != null && allFragment.size() > 0) {
            Fragment fragment;
            for (int i = allFragment.size() - 1; i >= 0; i--) {
                fragment = allFragment.get(i);
                if (fragment instanceof BaseFragment) {
                    mCurFragment = (BaseFragment) fragment;
                    return mCurFragment;
                }
            }
        }
        return null;
    }

    /**
     * 获取当前可见的Fragment，从最近的Fragment中查找
     *
     * @return 当前可见Fragment
     */
    public BaseFragment getCurrentVisibleFragment() {
        List<Fragment> allFragment = getFragments();
        if (allFragment != null && allFragment.size() > 0) {
            Fragment fragment;
            for (int i = allFragment.size() - 1; i >= 0; i--) {
                fragment = allFragment.get(i);
                // Same scan as getCurrentFragment, but the fragment must also pass isVisible; for
                // example a hidden top fragment is passed over for the one below it.
                if (fragment instanceof BaseFragment && fragment.isVisible()) {
                    mCurVisibleFragment = (BaseFragment) fragment;
                    return mCurVisibleFragment;
                }
            }
        }
        return null;
    }

    /**
     * {@inheritDoc} Activity中是否含有Fragment,如果有，则也可以获取到
     */
    @Override
    public List<Fragment> getFragments() {
        // Both current-fragment lookups read their list through this method, so an override
        // changes what they find.
        return super.getFragments();
    }
}
