/*
 * Holds the DraftDao for one database session and registers it for the Draft entity, so greenDAO's
 * generic session methods route Draft objects to it.
 */
package com.aldelin.linkage.greendao;

import com.aldelin.linkage.api.entity.Draft;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
@SuppressWarnings("unchecked")
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig draftDaoConfig;

    private final DraftDao draftDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The shared config is cloned so this session gets its own identity scope, which must be
        // initialised before DraftDao is built from it.
        draftDaoConfig = daoConfigMap.get(DraftDao.class).clone();
        draftDaoConfig.initIdentityScope(type);

        draftDao = new DraftDao(draftDaoConfig, this);

        registerDao(Draft.class, draftDao);
    }

    public void clear() {
        // Empties only the Draft identity scope, so later loads read from the database instead of
        // cached entities.
        draftDaoConfig.clearIdentityScope();
    }

    public DraftDao getDraftDao() {
        return draftDao;
    }

}
