/*
 * Maps UserVO rows of table_user in the trail_tap database, keyed by the facebook_id column. It
 * does this through the AbstractEntityDAO hooks and adds a containsUser existence check.
 */
package com.ls.skiresort.domain.profile;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

public class UserDao extends AbstractEntityDAO<UserVO, Long> {

    @Override
    protected String getSearchCondition() {
        return "facebook_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // A null id throws NullPointerException from toString.
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_user";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected UserVO newInstance() {
        return new UserVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"facebook_id"};
    }

    /**
     * Opens the facade before containsData and closes it afterwards, so callers need not open it
     * themselves.
     */
    public boolean containsUser(long facebookId) {
        ILAPIDBFacade f = getFacade();
        f.open();
        boolean isContains = containsData(new UserVO(facebookId, 0));
        f.close();
        return isContains;
    }
}
