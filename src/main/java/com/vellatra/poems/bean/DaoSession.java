/*
 * Gives each session its own copy of the DAO. It clones the master's config for the DAO, gives the
 * clone the identity scope asked for, then registers a PubAndPriTopADDao under the entity class.
 */
package com.vellatra.poems.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone is needed because initIdentityScope changes the config. Without it, sessions
        // would share one entity cache.
        DaoConfig pubAndPriTopADDaoConfig = daoConfigMap.get(PubAndPriTopADDao.class).clone();
        pubAndPriTopADDaoConfig.initIdentityScope(type);

        registerDao(PubAndPriTopAD.class, new PubAndPriTopADDao(pubAndPriTopADDaoConfig, this));
    }
}
