/*
 * Static entry point for challenge storage. Each database method looks up the facade by the DAO's
 * database name, opens it, delegates to a new ChallengesDao and closes the facade in a finally
 * block, and the writes also run inside a transaction. Two pieces of shared static state sit
 * beside the database: a SharedPreferences store holding the last-modified string of the challenge
 * list, and a ChallengesBuffer. getPendingChallenges fills that buffer, while
 * setPendingChallenges, getBufferedChallenges and clearBufferedChallenges read or empty it. It
 * also renders a completed challenge into a shareable JPEG file.
 */
package com.ls.requests.challenge;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.utils.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This Proxy gets instance of the database connection and opens it. Then it runs
 * get or writes method in DOA Object and refers returned object.
 */
public class ChallengesProxy {

	public static final String PREFS_NAME = ChallengesProxy.class.getName();

	/**
	 * Created when the class loads, so App.getContext() must already return a context before any
	 * member of this class is first used.
	 */
	private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, 0);

	private static ChallengesBuffer challengesBuffer = new ChallengesBuffer();
	
	public static List<ChallengeVO> getAllActiveChallenges(){
		List<ChallengeVO> data = new ArrayList<ChallengeVO>();
		ChallengesDao challengesDao = new ChallengesDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(challengesDao.getDatabaseName());
		try{
			facade.open();
			data = challengesDao.getActiveChallenges();
		} finally {
			facade.close();
		}
	
		return data;
	}


    public static List<ChallengeVO> getUncompletedChallenges(){
        List<ChallengeVO> data = new ArrayList<ChallengeVO>();
        ChallengesDao challengesDao = new ChallengesDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(challengesDao.getDatabaseName());
        try{
            facade.open();
            data = challengesDao.getUncompletedChallenges();
        } finally {
            facade.close();
        }

        return data;
    }
	public static List<ChallengeVO> getUpcomingChallenges(){
		List<ChallengeVO> data = new ArrayList<ChallengeVO>();
		ChallengesDao dealsDao = new ChallengesDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try{
			facade.open();
			data = dealsDao.getUpcomingChallenges();
		} finally {
			facade.close();
		}

		return data;
	}

	public static String getChallengesLastModified() {
		String lastModified = prefs.getString("challenge", null);
		return lastModified;
	}

	/**
	 * commit writes synchronously, so the calling thread waits until the preference is stored.
	 */
	public static void setChallengesLastModified(String lastModified) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("challenge", lastModified);
		edit.commit();
	}

    public static List<ChallengeVO> getAllChallenges(){
        List<ChallengeVO> data = new ArrayList<ChallengeVO>();
        ChallengesDao dealsDao = new ChallengesDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
        try{
            facade.open();
            data = dealsDao.getAll();
        } finally {
            facade.close();
        }

        return data;
    }

	public static List<ChallengeVO> getBufferedChallenges(){
		return challengesBuffer.getChallenges();
	}
	
	public static void clearBufferedChallenges(){
		challengesBuffer.flush();
	}

	/**
	 * Marks every challenge currently in the buffer as pending and stores each one with save, so
	 * each gets its own open, transaction and close; an empty buffer writes nothing.
	 */
	public static void setPendingChallenges(){
		List<ChallengeVO> challenges = challengesBuffer.getChallenges();
		for (ChallengeVO challenge : challenges) {
			challenge.setPending(true);
			save(challenge);
		}
	}

	/**
	 * Uses two separate database sessions, one to load the row and one to store it; an unknown id
	 * is ignored. Active is set together with completed.
	 */
	public static void setCompletedChallenges(long challengeId){
		ChallengeVO challenge = getChallenge(challengeId);
		if(challenge!=null){
			challenge.setCompleted(true);
			challenge.setIsActive(true);
			save(challenge);
		}
	}

	public static List<ChallengeVO> getPendingChallenges(){
		List<ChallengeVO> data = new ArrayList<ChallengeVO>();
		ChallengesDao challengesDao = new ChallengesDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(challengesDao.getDatabaseName());
		try{
			facade.open();
			data = challengesDao.getPendingChallenges();
			// The buffer is filled from the rows just read while the facade is still open;
			// setPendingChallenges later works on these buffered objects.
			challengesBuffer.fill(data);
		} finally {
			facade.close();
		}

		return data;
	}

	public static void clearCompletedChallenges(){
		ChallengesDao challengesDao = new ChallengesDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(challengesDao.getDatabaseName());
		ContentValues values = new ContentValues();
		values.put("completed", 0);
		try{
			facade.open();
			// Resets completed to 0 on every completed row in a single update, without a
			// transaction.
			facade.update(challengesDao.getTableName(), "completed=1", values);
		} finally {
			facade.close();
		}
	}
	
	public static List<ChallengeVO> getCompletedChallenges(){
		List<ChallengeVO> data = new ArrayList<ChallengeVO>();
		ChallengesDao dealsDao = new ChallengesDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try{
			facade.open();
			data = dealsDao.getCompletedChallenges();
		} finally {
			facade.close();
		}

		return data;
	}
	
	public static int getCompletedCount(){
		ChallengesDao dealsDao = new ChallengesDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		int count = 0;
		try{
			facade.open();
			count = dealsDao.getCompletedChallengesCount();
		} finally {
			facade.close();
		}

		return count;
	}
	
	public static ChallengeVO getChallenge(long theId){
		ChallengesDao dealsDao = new ChallengesDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		ChallengeVO result = null;
		try{
			facade.open();
			result = dealsDao.getChallenges(theId);
		} finally {
			facade.close();
		}
		
		return result;
	}
	
	public static void save(ChallengeVO challenge){
		ChallengesDao dealsDao = new ChallengesDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try {
			facade.open();
			facade.beginTransactions();
			dealsDao.saveOrUpdate(challenge);
			// Reached only when saveOrUpdate returns normally; the finally block ends the
			// transaction and closes the facade on both paths.
			facade.setTransactionSuccesfull();
		} finally{
			facade.endTransactions();
			facade.close();
		}
	}

	public static void saveToBuffer(ChallengeVO challenge) {
		challengesBuffer.addChallenge(challenge);
	}
	
	public static void save(List<ChallengeVO> theList){
		ChallengesDao dealsDao = new ChallengesDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try {
			facade.open();
			facade.beginTransactions();
			// Clear uncompleted records before writing the new list
			dealsDao.clearAllUncompletedChallenges();
			for (ChallengeVO challenge : theList) {
				dealsDao.update(challenge);
			}
			facade.setTransactionSuccesfull();
		} finally{
			facade.endTransactions();
			facade.close();
		}
	}
	
	public interface OnCompletedListener{
		void onChallengeCompleted(String description, String imagePath);
	}

	/**
	 * Fills the I_just_completed string with the challenge name and the app name, then upper-cases
	 * the whole title.
	 */
	public static String createCompletedChallengeTitle(Context context, String name) {
		String title = String.format(context.getString(R.string.I_just_completed), name, context.getString(R.string.app_name));
		return title.toUpperCase();
	}

	public static File createImageFile(Context context, String name) {
		View view = createImageView(context, name);
		Bitmap bmp = ImageHelper.loadBitmapFromView(view, View.MeasureSpec.EXACTLY, 0);
		// The file name is fixed, so each call overwrites the image written by the previous call
		// in the cache directory.
		File file = new File(ImageHelper.createCacheDir(context, ""), "completed_challenge.jpg");
		ImageHelper.saveImageAsJpg(bmp, file.getAbsolutePath());

		return file;
	}

	private static View createImageView(Context context, String name) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View parent = inflater.inflate(R.layout.view_share_challenge_image, null);
		TextView txtShareMessage = (TextView) parent.findViewById(R.id.txtShareMessage);
		txtShareMessage.setText(createCompletedChallengeTitle(context, name));

		// The title is set on txtShareMessage, but only the layoutImage view is returned and
		// rendered into the bitmap.
		return parent.findViewById(R.id.layoutImage);
	}
}
