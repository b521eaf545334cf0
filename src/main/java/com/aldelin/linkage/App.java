package com.aldelin.linkage;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.AreaSpecialEntity;
import com.aldelin.linkage.api.entity.Organization;
import com.aldelin.linkage.api.entity.Rank;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.RankResponse;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.eventbus.EventMessageRead;
import com.aldelin.linkage.greendao.DaoSession;
import com.aldelin.linkage.greendao.DraftDao;
import com.aldelin.linkage.sp.AppSp;
import com.aldelin.mobilelibrary.api.APIExecutor;
import com.aldelin.mobilelibrary.api.HError;
import com.aldelin.mobilelibrary.util.StorageUtils;
import com.bumptech.glide.request.target.ViewTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the signed-in user and a handler on the main thread, and sets up the
 * HTTP client.
 */
public class App extends Application {

    /**
     * The page of the square tab to show next (0 clues, 1 topics).
     */
    public static int squar_PageIndex;

    /** Areas kept in the history: the current one and the three shown for choosing again. */
    private static final int AREA_HISTORY_SIZE = 4;

    private static App sApplication;

    private Rank mRank;
    private DaoSession mDaoSession;

    private Handler mHandler;
    private User mUser;
    private AreaSpecialEntity mAreaSpecialEntity;

    public static App getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        mHandler = new Handler(Looper.getMainLooper());
        APIExecutor.initClient(this);
        // Glide keeps its request under its own tag id, so views it loads into keep setTag/getTag
        // for the app (the image preview tags each picture with its URL).
        try {
            ViewTarget.setTagId(R.id.glide_custom_view_target_tag);
        } catch (IllegalArgumentException alreadySet) {
            // set by an earlier onCreate in this process (tests): Glide allows it only once
        }
    }

    /**
     * The one User of the app, read from storage on first use. (Not getUser: Context has a
     * getUser of its own.)
     */
    public synchronized User getUser_2() {
        if (mUser == null) {
            mUser = new User();
        }
        return mUser;
    }

    /**
     * The area the app works in; an empty one (no field set) until an area is chosen.
     */
    public synchronized AreaSpecialEntity getAreaSpecialEntity() {
        if (mAreaSpecialEntity == null) {
            mAreaSpecialEntity = new AreaSpecialEntity();
        }
        return mAreaSpecialEntity;
    }

    /**
     * Makes the given area the app's area; addHistory puts it first in the area history.
     */
    public synchronized void changeDepartment(AreaSpecialEntity area, boolean addHistory) {
        getAreaSpecialEntity().copyEntity(area);
        if (addHistory) {
            ArrayList<AreaSpecialEntity> history = AppSp.getAreaHistory();
            if (history == null) {
                history = new ArrayList<>();
            }
            for (int i = history.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(history.get(i).countyOrgId, area.countyOrgId)) {
                    history.remove(i);
                }
            }
            history.add(0, area);
            while (history.size() > AREA_HISTORY_SIZE) {
                history.remove(history.size() - 1);
            }
            AppSp.putAreaHistory(history);
        }
        // the score and rank belong to the area
        mRank = null;
    }

    /**
     * The county chosen from a city's list.
     */
    public void changeDepartment(Organization city, Organization county) {
        AreaSpecialEntity area = new AreaSpecialEntity();
        area.cityOrgId = city.id;
        area.cityOrgName = city.orgName;
        area.cityDepartmentNo = city.departmentNo;
        area.countyOrgId = county.id;
        area.countyOrgName = county.orgName;
        area.departmentNo = county.departmentNo;
        changeDepartment(area, true);
    }

    /**
     * With no area yet, the app works in the last area chosen.
     */
    public synchronized void checkAreaSpecialEntity() {
        if (TextUtils.isEmpty(getAreaSpecialEntity().departmentNo)) {
            ArrayList<AreaSpecialEntity> history = AppSp.getAreaHistory();
            if (history != null && !history.isEmpty()) {
                getAreaSpecialEntity().copyEntity(history.get(0));
            }
        }
    }

    /**
     * The user's points and rank in the current area, once loaded; null before.
     */
    public Rank getRank() {
        return mRank;
    }

    /**
     * Changes the known points by the given amount; the rank then counts as changed locally
     * until it is loaded again.
     */
    public void changeScore(int score) {
        if (mRank != null && mRank.pointsStatistics != null) {
            mRank.pointsStatistics.sumPoints += score;
            mRank.pointsStatistics.lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Loads the user's points and rank for the current area, keeps them, then tells listener.
     */
    public void loadRankAndScore(Activity activity, final SimpleResponseListener<RankResponse> listener) {
        if (!getUser_2().isLogin()) {
            return;
        }
        API.getMyRank(activity, getAreaSpecialEntity().departmentNo,
                new SimpleResponseListener<RankResponse>() {
                    @Override
                    public void onComplete(RankResponse response) {
                        super.onComplete(response);
                        listener.onComplete(response);
                    }

                    @Override
                    public void onSuccess(RankResponse response) {
                        if (response.isSuccess() && response.response.getModule() != null) {
                            Rank rank = response.response.getModule();
                            long now = System.currentTimeMillis();
                            rank.lastUpdateTime = now;
                            if (rank.pointsStatistics != null) {
                                rank.pointsStatistics.lastUpdateTime = now;
                            }
                            mRank = rank;
                        }
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onError(HError error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Asks the server for the user's unread messages and posts the count (EventMessageRead).
     */
    public void getUnReadMessage() {
        if (!getUser_2().isLogin()) {
            return;
        }
        API.getMessageCount(null, getUser_2().getId(), new SimpleResponseListener<StringResponse>() {
            @Override
            public void onSuccess(StringResponse response) {
                if (response.isSuccess() && !TextUtils.isEmpty(response.response.getModule())) {
                    EventMessageRead event = new EventMessageRead();
                    event.unread = Integer.parseInt(response.response.getModule().trim());
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * The drafts database (greenDAO on the app's SQLite database "linkage.db").
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            Database db = new StandardDatabase(openOrCreateDatabase("linkage.db", MODE_PRIVATE, null));
            DraftDao.createTable(db, true);
            Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
            configs.put(DraftDao.class, new DaoConfig(db, DraftDao.class));
            mDaoSession = new DaoSession(db, IdentityScopeType.Session, configs);
        }
        return mDaoSession;
    }

    /**
     * The app's cache folder for downloads and recordings.
     */
    public File getBaseCacheDir() {
        return StorageUtils.getExternalCacheDir(this);
    }

    public void post(Runnable r) {
        mHandler.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }
}
