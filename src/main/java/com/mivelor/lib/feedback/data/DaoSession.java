/*
 * Gives a session its own LocalCacheDao. The constructor clones that DAO's config from the
 * master's map and sets the identity scope on the clone, so the master's entry is never changed.
 * It then registers the DAO for LocalCache, so the session's generic entity calls reach it.
 */
package com.mivelor.lib.feedback.data;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig localCacheDaoConfig;

    private final LocalCacheDao localCacheDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        localCacheDaoConfig = daoConfigMap.get(LocalCacheDao.class).clone();
        localCacheDaoConfig.initIdentityScope(type);

        localCacheDao = new LocalCacheDao(localCacheDaoConfig, this);

        registerDao(LocalCache.class, localCacheDao);
    }

    public LocalCacheDao getLocalCacheDao() {
        return localCacheDao;
    }

}
