/*
 * Gives one unit of work over the database. It copies the master's config for each DAO, applies
 * the requested identity scope to each copy, builds the two DAOs on those copies, and registers
 * them by entity class. Generic session calls on a Category or Record object then reach the right
 * DAO.
 */
package com.dalvanix.voicerecorder.v2.data.model;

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
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoryDaoConfig;
    private final DaoConfig recordDaoConfig;

    private final CategoryDao categoryDao;
    private final RecordDao recordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that this session's identity cache is not shared with other sessions from the
        // same master.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);

        categoryDao = new CategoryDao(categoryDaoConfig, this);
        recordDao = new RecordDao(recordDaoConfig, this);

        // Maps each entity class to its DAO; session-level calls route by the object's class.
        registerDao(Category.class, categoryDao);
        registerDao(Record.class, recordDao);
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

}
