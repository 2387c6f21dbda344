/*
 * Stores a user's sport type as a user record built from an id and a type, through the user DAO.
 */
package com.ls.requests.vo;

import com.ls.skiresort.domain.profile.UserDao;
import com.ls.skiresort.domain.profile.UserVO;

public class SportTypeBuffer {

	private UserDao userDao = new UserDao();

	private void syncSportType(long theId, int theType) {
		UserVO user = new UserVO(theId, theType);

		userDao.saveOrUpdateSafe(user);
	}
}
