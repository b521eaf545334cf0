/*
 * Routes Android Handler messages to the application object, to activities or to fragments, based
 * on boolean routing flags and a target (a class, a class name or a fragment tag) written into the
 * message's data Bundle. The sendMsgTo... methods set one flag and its target, then queue the
 * message with sendMessageDelayed. Later, handleMessage runs on the handler's looper thread, reads
 * the flags in a fixed order and walks the activity list kept by the application's activity
 * manager. The sendEmptyMsg... methods only obtain a message with what set and forward it to the
 * matching sendMsg... method. Receivers get the message only if they implement IView, except on
 * the fragment-tag route, which calls the BaseFragment directly.
 */
package com.aldelin.basic.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.aldelin.basic.lib.constant.BaseConstant;
import com.aldelin.basic.lib.iview.IView;
import com.aldelin.basic.lib.ui.activity.BaseActivity;
import com.aldelin.basic.lib.ui.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 事件传递类
 * 
 */
public class TQHandler extends Handler implements BaseConstant {

    /**
     * Held weakly so that queued messages do not keep the application object alive; once it has
     * been collected, handleMessage drops each message it receives.
     */
    private WeakReference<IApplication> tqApp;

    private static final String TAG = TQHandler.class.getSimpleName();

    /**
     * The implicit super() binds this handler to the looper of the constructing thread, so that
     * thread must have a looper, and every handleMessage call runs on it.
     */
    public TQHandler(IApplication tqApp) {
        this.tqApp = new WeakReference<IApplication>(tqApp);
    }

    /**
     * 获取指定的Activity的类
     * 
     * @param msg
     * @return 若没有，返回null
     */
    @SuppressWarnings("unchecked")
    private Class<Activity> getTargetActivityClass(Message msg) {
        if (msg.getData() != null) {
            // This key is shared with the name-based route, which stores a String there;
            // handleMessage calls this reader only after checking the class-based flag, which the
            // send methods set together with a Class value.
            return (Class<Activity>) msg.getData().getSerializable("specific_class_to_send");
        }
        return null;
    }

    /**
     * 获取指定的Activity的类名
     * 
     * @param msg
     * @return 若没有，返回null
     */
    private String getTargetClassName(Message msg) {
        if (msg.getData() != null) {
            // Reads the same key as the class readers, but as the String stored by the name-based
            // send methods.
            return msg.getData().getString("specific_class_to_send");
        }
        return null;
    }

    /**
     * 获取指定的Fragment的类
     * 
     * @param msg
     * @return 若没有，返回null
     */
    @SuppressWarnings("unchecked")
    private Class<Fragment> getTargetFragmentClass(Message msg) {
        if (msg.getData() != null) {
            return (Class<Fragment>) msg.getData().getSerializable("specific_class_to_send");
        }
        return null;
    }

    /**
     * 获取指定的Fragment的Tag
     * 
     * @param msg
     * @return 若没有，返回null
     */
    private String getTargetFragmentTag(Message msg) {
        if (msg.getData() != null) {
            // The tag has its own key, so it never collides with the class or class-name target.
            return msg.getData().getString("specific_fragment_tag");
        }
        return null;
    }

    /**
     * 当前消息是否发给所有
     * 
     * @param msg
     * @return 若没有，返回false
     */
    private boolean isSendToAll(Message msg) {
        if (msg.getData() != null) {
            // Missing flags read as false, so a message that carries no flags falls through to the
            // current-activity branch of handleMessage.
            return msg.getData().getBoolean("send_to_all");
        }
        return false;
    }

    /**
     * 当前消息是否只发给TQApplication
     * 
     * @param msg
     * @return 若没有，返回false
     */
    private boolean isSendToApp(Message msg) {
        if (msg.getData() != null) {
            return msg.getData().getBoolean("send_to_app");
        }
        return false;
    }

    /**
     * 当前消息是否只发给指定的Activity
     * 
     * @param msg
     * @return 若没有，返回false
     */
    private boolean isSendToTargetActivity(Message msg) {
        if (msg.getData() != null) {
            return msg.getData().getBoolean("send_to_specific");
        }
        return false;

    }

    /**
     * 当前消息是否只发给指定的Activity(通过名称指定)
     * 
     * @param msg
     * @return 若没有，返回false
     */
    private boolean isSendToTargetActivityByName(Message msg) {
        if (msg.getData() != null) {
            return msg.getData().getBoolean("send_to_specific_by_name");
        }
        return false;

    }

    /**
     * 当前消息是否只发给指定的Fragment
     * 
     * @param msg
     * @return 若没有，返回false
     */
    private boolean isSendToTargetFragment(Message msg) {
        if (msg.getData() != null) {
            return msg.getData().getBoolean("send_to_fragment");
        }
        return false;
    }

    /**
     * 当前消息是否只发给指定的Fragment(通过Tag指定)
     * 
     * @param msg
     * @return 若没有，返回false
     */
    private boolean isSendToTargetFragmentByTag(Message msg) {
        if (msg.getData() != null) {
            return msg.getData().getBoolean("send_to_fragment_by_tag");
        }
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        // Without the application there is no activity manager to route through, so the message is
        // dropped.
        if (tqApp == null || tqApp.get() == null) {
            return;
        }
        // Flags are tested in a fixed priority: app, all, activity by class, activity by name,
        // fragment by class, fragment by tag, and finally the current activity. If one Bundle
        // carries several flags, only the first route in this order runs.
        if (isSendToApp(msg)) {
            // Message是给TQApplication的，则交给TQApplication
            tqApp.get().handleMessage(msg);
        } else {
            if (isSendToAll(msg)) {// 所有的都发
                // Message是给所有人的，则交给所有人
                List<Activity> allActivities = tqApp.get().getActivityManager()
                        .getActivitylist();
                // Each IView activity in the manager's list receives the message in list order;
                // activities that are not IView are skipped without notice.
                for (Activity activity : allActivities) {
                    if (activity instanceof IView) {
                        ((IView) activity).handleMessage(msg);
                    }
                }
            } else if (isSendToTargetActivity(msg)) {
                Class<Activity> targetActivityClass = getTargetActivityClass(msg);
                // A null target means nothing was stored under the class key, so nobody receives
                // the message.
                if (targetActivityClass != null) {
                    List<Activity> allActivities = tqApp.get().getActivityManager()
                            .getActivitylist();
                    // Walks the list from the end and delivers to every activity whose exact
                    // runtime class is the target; subclasses never match because == is used. With
                    // a list [A1, B, A2] and target A, A2 receives it first, then A1.
                    for (int i = allActivities.size() - 1; i >= 0; i--) {
                        Activity activity = allActivities.get(i);
                        if (activity.getClass() == targetActivityClass) {
                            if (activity instanceof IView) {
                                ((IView) activity).handleMessage(msg);
                            }
                        }
                    }
                }
            } else if (isSendToTargetActivityByName(msg)) {
                String targetClassName = getTargetClassName(msg);
                if (targetClassName != null) {
                    List<Activity> allActivities = tqApp.get().getActivityManager()
                            .getActivitylist();
                    for (int i = allActivities.size() - 1; i >= 0; i--) {
                        Activity activity = allActivities.get(i);
                        // getName() returns the fully qualified name with its package, so the
                        // sender must pass that form; a simple class name never matches.
                        if (targetClassName.equals(activity.getClass().getName())) {
                            if (activity instanceof IView) {
                                ((IView) activity).handleMessage(msg);
                            }
                        }
                    }
                }
            } else if (isSendToTargetFragment(msg)) {
                Class<Fragment> targetFragmentClass = getTargetFragmentClass(msg);
                if (targetFragmentClass != null) {
                    List<Activity> allActivities = tqApp.get().getActivityManager()
                            .getActivitylist();
                    // Only BaseActivity instances are searched, in list order. In the first
                    // activity that holds a fragment of exactly the target class, every such
                    // fragment is handled, then the labeled break ends the search, so later
                    // activities never get the message.
                    outer: for (Activity activity : allActivities) {
                        if (activity instanceof BaseActivity) {
                            boolean done = false;
                            List<Fragment> fragments = ((BaseActivity) activity).getFragments();
                            // Activities without a fragment list, and null entries within one, are
                            // skipped.
                            if (fragments != null) {
                                for (Fragment fragment : fragments) {
                                    if (fragment != null) {
                                        if (fragment.getClass() == targetFragmentClass) {
                                            if (fragment instanceof IView) {
                                                ((IView) fragment).handleMessage(msg);
                                            }
                                            // done is set even when the matching fragment is not
                                            // an IView, so such a match still ends the search
                                            // without any delivery.
                                            done = true;
                                        }
                                    }
                                }
                            }
                            if (done) {
                                break outer;
                            }
                        }
                    }
                }
            } else if (isSendToTargetFragmentByTag(msg)) {
                String targetFragmentTag = getTargetFragmentTag(msg);
                if (targetFragmentTag != null) {
                    List<Activity> allActivities = tqApp.get().getActivityManager()
                            .getActivitylist();
                    // Unlike the class route there is no early exit: each BaseActivity whose
                    // findFragmentByTag returns a fragment delivers to it, so the same tag in two
                    // activities gives two deliveries.
                    for (Activity activity : allActivities) {
                        if (activity instanceof BaseActivity) {
                            BaseFragment fragment = ((BaseActivity) activity)
                                    .findFragmentByTag(targetFragmentTag);
                            if (fragment != null) {
                                fragment.handleMessage(msg);
                            }
                        }
                    }
                }
            } else {
                // 只发给当前Activity
                Activity activity = tqApp.get().getActivityManager().getCurrentActivity();
                // Only the activity the manager reports as current is tried, and only if it is an
                // IView; when there is none, the message is dropped.
                if (activity != null && activity instanceof IView) {
                    ((IView) activity).handleMessage(msg);
                }
            }
        }
    }

    /**
     * 发送空消息，仅有what给所有类
     * 
     * @param what
     */
    public void sendEmptyMsgToAll(int what) {
        // obtainMessage takes a message from the global pool with this handler as its target; only
        // what is set, so receivers find nothing in the data apart from the routing keys.
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToAll(msg);
    }

    /**
     * 延时发送空消息，仅有what给所有类
     * 
     * @param what
     */
    public void sendEmptyMsgToAllDelay(int what, long delayMillis) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToAllDelay(msg, delayMillis);
    }

    /**
     * 发送空消息，仅有what给TQApplication
     * 
     * @param what
     */
    public void sendEmptyMsgToApp(int what) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToApp(msg);
    }

    /**
     * 延时发送空消息，仅有what给TQApplication
     * 
     * @param what
     */
    public void sendEmptyMsgToAppDelay(int what, long delayMillis) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToAppDelay(msg, delayMillis);
    }

    /**
     * 发送空消息，仅有what给指定的类
     * 
     * @param what
     * @param target
     */
    public void sendEmptyMsgToTarget(int what, Class<?> target) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToTarget(msg, target);
    }

    /**
     * 发送空消息，仅有what给指定的类(通过名称指定)
     * 
     * @param what
     * @param targetClassName
     */
    public void sendEmptyMsgToTarget(int what, String targetClassName) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToTarget(msg, targetClassName);
    }

    /**
     * 延时发送空消息，仅有what给指定的类
     * 
     * @param what
     * @param target
     * @param delayMillis
     */
    public void sendEmptyMsgToTargetDelay(int what, Class<?> target, long delayMillis) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToTargetDelay(msg, target, delayMillis);
    }

    /**
     * 延时发送空消息，仅有what给指定的类(通过名字指定)
     * 
     * @param what
     * @param target
     * @param delayMillis
     */
    public void sendEmptyMsgToTargetDelay(int what, String target, long delayMillis) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToTargetDelay(msg, target, delayMillis);
    }

    /**
     * 发送空消息，仅有what给指定的类
     * 
     * @param what
     * @param target
     */
    public void sendEmptyMsgToTargetFragment(int what, Class<?> target) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToTargetFragment(msg, target);
    }

    /**
     * 发送空消息，仅有what给指定的Fragment(通过Tag指定)
     * 
     * @param what
     * @param fragmentTag
     */
    public void sendEmptyMsgToTargetFragment(int what, String fragmentTag) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToTargetFragment(msg, fragmentTag);
    }

    /**
     * 发送空消息，仅有what给指定的类
     * 
     * @param what
     * @param target
     * @param delayMillis
     */
    public void sendEmptyMsgToTargetFragmentDelay(int what, Class<?> target, long delayMillis) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToTargetFragmentDelay(msg, target, delayMillis);
    }

    /**
     * 发送空消息，仅有what给指定的类(通过Tag指定)
     * 
     * @param what
     * @param target
     * @param delayMillis
     */
    public void sendEmptyMsgToTargetFragmentDelay(int what, String target, long delayMillis) {
        Message msg = this.obtainMessage();
        msg.what = what;
        sendMsgToTargetFragmentDelay(msg, target, delayMillis);
    }

    /**
     * 发送消息给所有类，若当前Message已经存在要发送的类，则直接全发
     * 
     * @param msg
     */
    public void sendMsgToAll(Message msg) {
        // A delay of 0 queues the message at the current time, so delivery still happens later on
        // the handler's looper, never inside this call.
        sendMsgToAllDelay(msg, 0);
    }

    /**
     * 延时发送消息给所有类，若当前Message已经存在要发送的类，则直接全发
     * 
     * @param msg
     */
    public void sendMsgToAllDelay(Message msg, long delayMillis) {
        // getData creates an empty Bundle when the message has none, so a fresh message works
        // here. Data the caller has already put in the Bundle is kept, so receivers can read it
        // next to the routing keys.
        Bundle data = msg.getData();
        data.putBoolean("send_to_all", true);
        msg.setData(data);
        sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 发送消息给TQApplicaion
     * 
     * @param msg
     */
    public void sendMsgToApp(Message msg) {
        sendMsgToAppDelay(msg, 0);
    }

    /**
     * 延时发送消息给TQApplicaion
     * 
     * @param msg
     */
    public void sendMsgToAppDelay(Message msg, long delayMillis) {
        Bundle data = msg.getData();
        data.putBoolean("send_to_app", true);
        msg.setData(data);
        // Only the app flag is set, and handleMessage tests it first, so the application alone
        // receives the message.
        sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 发送消息给指定类
     * 
     * @param msg
     * @param target
     */
    public void sendMsgToTarget(Message msg, Class<?> target) {
        sendMsgToTargetDelay(msg, target, 0);
    }

    /**
     * 发送消息给指定类(通过名字指定)
     * 
     * @param msg
     * @param target
     */
    public void sendMsgToTarget(Message msg, String target) {
        sendMsgToTargetDelay(msg, target, 0);
    }

    /**
     * 延时发送消息给指定类
     * 
     * @param msg
     * @param target
     */
    public void sendMsgToTargetDelay(Message msg, Class<?> target, long delayMillis) {
        Bundle data = msg.getData();
        data.putBoolean("send_to_specific", true);
        // Stored as a Serializable under the key shared with the name route;
        // getTargetActivityClass reads it back as a Class<Activity>.
        data.putSerializable("specific_class_to_send", target);
        msg.setData(data);
        sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 延时发送消息给指定类(通过名字指定)
     * 
     * @param msg
     * @param target
     */
    public void sendMsgToTargetDelay(Message msg, String target, long delayMillis) {
        Bundle data = msg.getData();
        // Only the name flag is set here, so handleMessage compares class names rather than Class
        // objects.
        data.putBoolean("send_to_specific_by_name", true);
        data.putString("specific_class_to_send", target);
        msg.setData(data);
        sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 发送消息给指定类
     * 
     * @param msg
     * @param target
     */
    public void sendMsgToTargetFragment(Message msg, Class<?> target) {
        sendMsgToTargetFragmentDelay(msg, target, 0);
    }

    /**
     * 发送消息给指定Fragment(通过Tag指定)
     * 
     * @param msg
     * @param target
     */
    public void sendMsgToTargetFragment(Message msg, String target) {
        sendMsgToTargetFragmentDelay(msg, target, 0);
    }

    /**
     * 延时发送消息给指定类
     * 
     * @param msg
     * @param target
     */
    public void sendMsgToTargetFragmentDelay(Message msg, Class<?> target, long delayMillis) {
        Bundle data = msg.getData();
        data.putBoolean("send_to_fragment", true);
        // The fragment route reuses the activity-class key; getTargetFragmentClass casts the same
        // value to Class<Fragment>.
        data.putSerializable("specific_class_to_send", target);
        msg.setData(data);
        sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 延时发送消息给指定Fragment(通过Tag指定)
     * 
     * @param msg
     * @param target
     */
    public void sendMsgToTargetFragmentDelay(Message msg, String target, long delayMillis) {
        Bundle data = msg.getData();
        data.putBoolean("send_to_fragment_by_tag", true);
        // The tag goes under its own key and is read back by getTargetFragmentTag before the
        // BaseActivity lookup.
        data.putString("specific_fragment_tag", target);
        msg.setData(data);
        sendMessageDelayed(msg, delayMillis);
    }

}
