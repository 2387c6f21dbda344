/*
 * Shows the recorded runs of one track on map views, steps between them, plays each run back, and
 * offers an altitude chart, run deletion and sharing as a screenshot or KML export. Run ids come
 * from the launching intent; InitManagerTask loads locations off the UI thread and builds one
 * image dataset manager per run. applyTraceManagersData then hands these to the gallery, and a
 * RunPlayer made for the selected run drives the gallery through delegate callbacks. The manager
 * map survives configuration changes as the non-configuration instance, while ids, position and
 * the init flag go into the saved state bundle.
 */
package com.ls.skiresort.domain.tracerecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ls.checkin.AppPref;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.RunsDAO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordMapLocationsTranslator2;
import com.ls.skiresort.domain.tracerecord.kml.KMLFactory;
import com.ls.skiresort.domain.tracerecord.kml.KMLPostUtiles;
import com.ls.skiresort.domain.tracerecord.widgets.RunPlayer;
import com.ls.skiresort.domain.tracerecord.widgets.TraceView;
import com.ls.skiresort.domain.tracerecord.widgets.TraceViewGallery;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.skiresort.ui.ShareActivity;
import com.ls.skiresort.ui.dialogs.EmailDefaultSocialDialog;
import com.ls.skiresort.ui.dialogs.EmailInstagramSocialDialog;
import com.ls.skiresort.ui.dialogs.SocialDialog;
import com.ls.utils.ConvertUtils;
import com.ls.utils.DialogHelper;
import com.ls.utils.ImageHelper;
import com.ls.utils.IntentUtils;
import com.ls.utils.PopUpHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class TraceActivity extends ParentActivity implements RunPlayer.RunPlayerDelegate, TraceViewGallery.OnMapSwitchListener{
  
  /**
   * Set once a run has been deleted and handed to setResult in finish, so the caller knows the
   * track changed.
   */
  public static final int RESULT_EDITED = -2;
  private static final String RUN_ID_EXTRA = "run_id_extra";   
  private static final String TRACK_ID_EXTRA = "track_id_extra";

  private RunPlayer runPlayer;
  
  private MenuItem mActionDeleteMenuItem;
  private MenuItem mActionViewChartItem;

  private SocialDialog mSocialDialog = null;
  
  /**
   * Null means finish leaves the result untouched; DeleteRunTask sets it to RESULT_EDITED.
   */
  private Integer mResult = null;
  
  /**
   * Stays -1 when the intent carries no track id.
   */
  private long mTrackId = -1;
  
  private static final String LAST_RUN_ID = "lastRunId";
  private static final String RUN_IDS = "runIds";
  
  private static final String IS_INITIALIZED = "initialized";
  private static final String LAST_POSITION = "lastPosition";
  
  /**
   * Becomes true only at the end of InitManagerTask.onPostExecute; onCreate reuses retained
   * managers only when this flag was saved as true.
   */
  private boolean isInitialized = false;
  /**
   * -1 until a run is selected; switchToPosition ignores -1, so restoring with no selection leaves
   * no run chosen.
   */
  private int lastPosition = -1;
  
/**
 * Run ids are copied in list order, and that order fixes each run's position and its 1-based
 * label. An empty list yields an empty array, which initTraceManagerAsync rejects.
 */
public static final Intent initExecutionIntent(Context theContext, long trackId, List<RunVO> runs){
    
    Intent intent = new Intent(theContext, TraceActivity.class);
    long []runIds = new long[runs.size()];
    int counter = 0;
    for (RunVO run: runs){
      runIds[counter] = run.getId();
      counter++;
    }
    intent.putExtra(RUN_ID_EXTRA, runIds);
    intent.putExtra(TRACK_ID_EXTRA, trackId);
    return intent;
  }

  /**
   * Keyed by run id. It is returned from onRetainCustomNonConfigurationInstance so a recreated
   * activity need not reload locations.
   */
  private Map<Long, TraceRecordImageDatasetManager> traceManagers;

  /**
   * Display order of the runs. After loading it holds only runs whose manager is not empty.
   */
  private long[] runIds;
  
  /**
   * Run last selected for playback or opened in the altitude chart. Its string form is the tag
   * used to find the chart fragment again.
   */
  private Long lastRunId;

  /**
   * Written on the UI thread in PostRunKmlTask.onPreExecute before the background step reads it to
   * build the share intent.
   */
  private File mKmlScreenshot;

  @Override  
  public void finish() {
    // Stops playback so the player stops driving the map views. It also clears the zoom level that
    // onSaveInstanceState stores for recreation.
    if (mResult != null) {      
      setResult(mResult);
    }
    
    if (runPlayer!= null){
      runPlayer.stopPlayback();
    }     
    AppPref.clearMapZoomLevel(this);
    super.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);   
    setContentView(R.layout.view_trace_activity);
    makeActionOverflowMenuShown();
   
    initToolbar();
    mTrackId = getIntent().getLongExtra(TRACK_ID_EXTRA, -1);
    
    if (savedInstanceState != null){
      
      // getLong returns 0 when no last run id was saved, so lastRunId is then 0 rather than null.
      isInitialized = savedInstanceState.getBoolean(IS_INITIALIZED);
      runIds = savedInstanceState.getLongArray(RUN_IDS);
      lastRunId = savedInstanceState.getLong(LAST_RUN_ID);
      lastPosition = savedInstanceState.getInt(LAST_POSITION);
      // After process death this is null even though the bundle exists, which forces a full reload
      // below.
      traceManagers = (Map<Long, TraceRecordImageDatasetManager>) getLastCustomNonConfigurationInstance();
      
      restoreFragment(lastRunId);
      
    }
    

    // Reload from the database on a first start, or when the retained managers were lost.
    // Otherwise reuse them and restore the selected run without starting playback.
    if(!isInitialized || traceManagers == null){
      initTraceManagerAsync();
    }else{
      applyTraceManagersData(traceManagers, runIds);    
      switchToPosition(lastPosition);
    }
  }
  
  public void initToolbar(){

    ProfileProxy proxy = Model.INSTANCE.getProfileProxy();

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
    // Tints the toolbar with the profile's accent colour.
    toolbar.setBackgroundColor(proxy.getAscentColor());
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    getSupportActionBar().setTitle("Trail Trace");
  }
  
  //forces the overflow menu to be shown even on devices with a hardware menu key
  private void makeActionOverflowMenuShown() {
    try {
        ViewConfiguration config = ViewConfiguration.get(this);
        // Clears a private framework field by reflection. Any exception is caught, so on failure
        // the menu behaves as the device normally does.
        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

        if (menuKeyField != null) {
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        }
    } catch (Exception e) {
         e.getLocalizedMessage();
    }
  }
  
  /**
   * After recreation the chart fragment, tagged with the run id in onViewAltitudeChartClicked, has
   * no manager, so this reattaches it. runId must be non-null because toString is called on it.
   */
  private void restoreFragment(Long runId){
    FragmentManager fragManager = getSupportFragmentManager();
    RunFragment runFragment = (RunFragment) fragManager.findFragmentByTag(runId.toString());
    if (runFragment != null && traceManagers != null){
      runFragment.setManager(traceManagers.get(runId));
    }
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Playback is stopped before state is saved, and the current map's zoom is kept in preferences
    // for the recreated views.
    if (runPlayer != null){
      runPlayer.stopPlayback();
    }
    TraceViewGallery traceViewGallery = (TraceViewGallery) findViewById(R.id.trace_view_layout);
    TraceView map = traceViewGallery.getCurrentMap();
    if (map != null) {
      AppPref.setMapZoomLevel(this, map.getZoomLevel());
    }
    
    outState.putBoolean(IS_INITIALIZED, isInitialized);
    outState.putLongArray(RUN_IDS, runIds);
    // Skipped when no run was chosen, which makes the restored value 0.
    if(lastRunId != null){
      outState.putLong(LAST_RUN_ID, lastRunId);
    }
    outState.putInt(LAST_POSITION, lastPosition);
    
    super.onSaveInstanceState(outState);
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    return traceManagers;
  }
  
  /**
   * Reads the run ids from the launching intent and starts the background load.
   */
  private void initTraceManagerAsync(){
    runIds = getIntent().getLongArrayExtra(RUN_ID_EXTRA);    
    Assert.assertNotNull("Run id array can't be null", runIds);
    // Both sides are boxed Integers, and a length of 0 boxes to the same cached object as 0, so an
    // empty array fails here with an AssertionFailedError.
    Assert.assertNotSame("Runs list can't be empty", runIds.length, 0);    
    if (runIds != null) {
      new InitManagerTask().execute(runIds);
    } else {
      L.e("runId = null");
    }
  }

  /**
   * Runs on the InitManagerTask background thread. All runs' locations are pooled into one
   * translator over the profile's map infos, so every manager shares the same location-to-map
   * mapping. Each manager gets its index in theRunIds as counter. If an id appears twice, its
   * locations are pooled twice and only the later manager is kept.
   */
  protected final Map<Long, TraceRecordImageDatasetManager> initTraceManagers(long[] theRunIds){    
    Map<Long, List<LightLocationVO>> locationsMap = new HashMap<Long, List<LightLocationVO>>();
    List<LightLocationVO> allLocations = new LinkedList<LightLocationVO>();
    TraceProxy proxy = Model.INSTANCE.getTraceProxy();
    for (long runId : theRunIds) {      
      List<LightLocationVO> locations = proxy.getLightLocationsForRunId(runId);
      allLocations.addAll(locations);
      locationsMap.put(runId, locations);
    }
    
    List<String> profileMapIds = getProfileMapIds();
    TraceRecordImageDatasetManager.ITraceRecordMapLocaitonsTranslator translator = new TraceRecordMapLocationsTranslator2(
        allLocations, TraceRecordImageDatasetManager.getMapInfos(profileMapIds));
    
    Map<Long, TraceRecordImageDatasetManager> result = new HashMap<Long, TraceRecordImageDatasetManager>();
    int counter = 0;
    TraceRecordImageDatasetManager resultManager;
    for (long runId : theRunIds) {
      resultManager = new TraceRecordImageDatasetManager(locationsMap.get(runId),
          profileMapIds, this, translator, runId, counter);
      resultManager.initSubtraces();
      result.put(runId, resultManager);
      counter++;
    }
    return result;
  }

  private List<String> getProfileMapIds() {
    ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    Profile profile = profileProxy.getProfile();
    return profile.getAllMapIds();
  }

  /**
   * Installs managers and ids without selecting a run; callers call switchToPosition or wait for
   * user input. An empty id list shows a toast and closes the activity. In that case, if a
   * deletion happened (mResult set), the now-empty track is removed first.
   */
  protected final void applyTraceManagersData(Map<Long, TraceRecordImageDatasetManager> theTraceManagers, long[] theRunIds){
    if (runPlayer != null && !runPlayer.isFinished()) {
      runPlayer.stopPlayback();
    }

    if (theRunIds.length == 0) {
      PopUpHelper.showToast(getBaseContext(), getString(R.string.Tracking_data_is_incorrect));
      
      if (mResult != null) {
        checkTrack();
      }
      
      finish();
    } else {
      traceManagers = theTraceManagers;
      runIds = theRunIds;
      
      String mapId = null;
      if (runIds.length > 0) {
        // Only the first run at position 0 is probed. If it maps to no profile map, the whole
        // screen is closed as unusable.
        mapId = traceManagers.get(runIds[0]).getMapForPosition(0, null);
      }
      
      if (mapId != null) {
        List<String> profileMapIds = getProfileMapIds();
        TraceViewGallery traceGallery = (TraceViewGallery) findViewById(R.id.trace_view_layout);
        traceGallery.setData(profileMapIds, traceManagers);
        traceGallery.setOnMapSwitchListener(this);
      } else {
        Toast.makeText(this, "No suitable maps found", Toast.LENGTH_LONG).show();
        finish();
      }
    }
  }

  //check for empty track and remove it
  private void checkTrack() {
    TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
    // Looks up the track by mTrackId and removes it only when it has no runs left.
    TrackVO currentTrack = trackProxy.getTrackByDate(mTrackId);
    if (currentTrack != null && currentTrack.countRuns() == 0) {
      Model.INSTANCE.getTrackProxy().remove(mTrackId);
    }
  }
  
  /**
   * A new RunPlayer is created on every call, after any unfinished one is stopped. Playback starts
   * on the map the gallery shows now. Returns what startPlayback reports.
   */
  public boolean playRun(long theId) {
    if (runPlayer != null && !runPlayer.isFinished( )) {
      runPlayer.stopPlayback( );      
    }
    TraceRecordImageDatasetManager manager = traceManagers.get(theId);
    runPlayer = new RunPlayer(manager, theId, this);
    TraceViewGallery view = (TraceViewGallery) findViewById(R.id.trace_view_layout);
    TraceView map = view.getCurrentMap( );    
    boolean result = runPlayer.startPlayback(map.getMapId( ));
    updateToggleButtonState( );
    return result;
  }
  
  public void switchToRunAtPosition(int thePosition) {
    // Out-of-range positions are ignored, which turns Next on the last run and Previous on the
    // first run into no-ops.
    if ((thePosition >= 0) && (thePosition < runIds.length)) {
      TextView view = (TextView) findViewById(R.id.run_name_label);
      view.setText(getString(R.string.run_number_label) + (thePosition + 1));
      view.setVisibility(View.VISIBLE);
      
      // The menu items are null until onCreateOptionsMenu runs; that method hides them only when
      // no run is current.
      if (mActionDeleteMenuItem != null && mActionViewChartItem != null) {
        mActionDeleteMenuItem.setVisible(true);
        mActionViewChartItem.setVisible(true);
      }
      
      initNextPrevButtons(thePosition);
      long runId = runIds[thePosition];
      setCurrentRunIdToGallery(runId);
      lastPosition = thePosition;
      lastRunId = runId;
      playRun(runId);
    }
  }
  
  /**
   * Same screen update as switchToRunAtPosition, but the player is only created, not started, and
   * lastRunId is left unchanged. Used after restoring and after a deletion.
   */
  public void switchToPosition(int thePosition) {
    if ((thePosition >= 0) && (thePosition < runIds.length)) {
      TextView view = (TextView) findViewById(R.id.run_name_label);
      view.setText(getString(R.string.run_number_label) + (thePosition + 1));
      view.setVisibility(View.VISIBLE);
      
      if (mActionDeleteMenuItem != null && mActionViewChartItem != null) {
        mActionDeleteMenuItem.setVisible(true);
        mActionViewChartItem.setVisible(true);
      }
      
      initNextPrevButtons(thePosition);
      long runId = runIds[thePosition];
      TraceRecordImageDatasetManager manager = traceManagers.get(runId);
      runPlayer = new RunPlayer(manager, runId, this);
      setCurrentRunIdToGallery(runId);
      lastPosition = thePosition;
    }
  }
  
  /**
   * With a single run, both buttons end up disabled.
   */
  private void initNextPrevButtons(int thePosition) {
    if (thePosition == 0) {
      findViewById(R.id.previous_run_btn).setEnabled(false);
    } else {
      findViewById(R.id.previous_run_btn).setEnabled(true);
    }
    
    if (thePosition == runIds.length - 1) {
      findViewById(R.id.next_run_btn).setEnabled(false);
    } else {
      findViewById(R.id.next_run_btn).setEnabled(true);
    }
  }
  
  /**
   * Linear search that unboxes theId for the comparison. It returns -1 for a null or unknown id.
   * For example, with no current run switchToNext asks for position 0, the first run, while
   * switchToPrevious asks for -2, which is ignored.
   */
  public int getPositionForRun(Long theId) {
    int result = -1;
    if (theId != null) {
      for (int i = 0; i < runIds.length; i++) {
        if (runIds[i] == theId) {
          result = i;
          break;
        }
      }
    }
    return result;
  }
  
  public void switchToNext(View v) {
    int position = getPositionForRun(getCurrentRunId());
    position ++;
    switchToRunAtPosition(position);
  }
  
  public void switchToPrevious(View v) {
    int position = getPositionForRun(getCurrentRunId());
    position --;
    switchToRunAtPosition(position);
  }
  
  /**
   * The current run is the player's run, so it is null until a player exists.
   */
  private Long getCurrentRunId() {
    return (runPlayer != null) ? Long.valueOf(runPlayer.getRunId()) : null;
  }

  /**
   * With no player it selects and plays the first run. A finished player restarts on the current
   * map, a paused one resumes, and a running one pauses.
   */
  public void togglePlay(View v){
    if (runPlayer == null){
      switchToNext(null);
    }else if (runPlayer.isFinished()){
      TraceViewGallery view = (TraceViewGallery) findViewById(R.id.trace_view_layout); 
      TraceView map = view.getCurrentMap( );
       runPlayer.startPlayback(map.getMapId());
    }else if (runPlayer.isPaused()){
      runPlayer.resumePlayback();
    }else{
      runPlayer.pausePlayback();
    }
    updateToggleButtonState();
  }
  
  @Override
  public void onPlaybackFinished(RunPlayer player) {
    updateToggleButtonState();    
  }
  
  /**
   * The button's selected state mirrors whether the player is running.
   */
  private void updateToggleButtonState(){
    boolean playing = false;
    if (runPlayer != null){
      playing = runPlayer.isRunning();
    }
    View button = findViewById(R.id.play_pause_btn);
    button.setSelected(playing);
  }

  /**
   * Lets the player fetch, and optionally bring to front, the gallery view for a map id as
   * playback crosses maps.
   */
  @Override
  public TraceView viewForMapId(RunPlayer player, String theId, boolean switchToMap) {
    TraceViewGallery traceGallery = (TraceViewGallery) findViewById(R.id.trace_view_layout);
    return traceGallery.viewForMapId(theId, switchToMap);
  }
  
  private void setCurrentRunIdToGallery(long theRunId) {
    TraceViewGallery traceGallery = (TraceViewGallery) findViewById(R.id.trace_view_layout);
    traceGallery.setCurrentRunId(theRunId);
  }

  /**
   * Runs on the PostRunKmlTask background thread. With no current run, every run of the track is
   * exported; otherwise only the current run is. Returns null when there is nothing to export or
   * the temporary file could not be made, and onPostExecute then does nothing.
   */
  private Intent prepareKMLIntent(){
    TraceProxy proxy = Model.INSTANCE.getTraceProxy();
    List<RunVO> runs = new ArrayList<RunVO>();
    if (getCurrentRunId() == null) {
      List<RunVO> runsForTrack = proxy.getRunsForTrack(mTrackId);
      runs.addAll(runsForTrack);
    } else {
      Long currentRunId = getCurrentRunId();
      RunVO run = proxy.getRun(currentRunId);
      runs.add(run);
    }

    if (runs.isEmpty() || traceManagers.isEmpty()){
      return null;
    }

    ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    String appName = profileProxy.getProfile().getAppName();
    String kmlString = KMLFactory.getKMLFileStringForRun(this, appName, runs, traceManagers);
    File tempFile = KMLPostUtiles.createTemporaryFile(kmlString);

    if (tempFile != null){
      return KMLPostUtiles.getPostKmlIntent(getBaseContext(), tempFile, mKmlScreenshot);
    }else{
      return null;
    }
  }

  /**
   * Any existing dialog is dismissed first, so only one is shown under the shared tag. The
   * state-loss variants allow calls from task callbacks that arrive after state was saved.
   */
  protected void showProgressDialog(String theMessage){
    dismissProgressDialog();
    ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(theMessage);
    DialogHelper.showAllowStateLoss(this, "progress_dialog", progressDialog);
  }
  
  protected void dismissProgressDialog(){
    ProgressDialogFragment dialog = (ProgressDialogFragment) getSupportFragmentManager()
        .findFragmentByTag("progress_dialog");
    if(dialog != null){
      DialogHelper.dismissAllowStateLoss(this, dialog);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu){
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.share_menu, menu);
    inflater.inflate(R.menu.trace_settings_menu, menu);
    
    mActionDeleteMenuItem = menu.findItem(R.id.action_delete_run);
    mActionViewChartItem = menu.findItem(R.id.action_view_chart);
    
    // Delete and chart act on a specific run, so they stay hidden until a run is current. The
    // switch methods show them later.
    if (getCurrentRunId() == null) {
      mActionDeleteMenuItem.setVisible(false);
      mActionViewChartItem.setVisible(false);
    }
    
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      onBackPressed();
    } else if (itemId == R.id.action_delete_run) {
      onDeleteRunClicked(getBestCurrentRunID());
    } else if (itemId == R.id.action_view_chart) {
      onViewAltitudeChartClicked();
    } else if (itemId == R.id.action_share) {
      showChooseSocialDialog();
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }
  
  /**
   * Falls back to the first run when nothing is selected, so runIds must not be empty here.
   */
  private Long getBestCurrentRunID() {
    Long runId = getCurrentRunId();
    if (runId == null) {
      runId = runIds[0];
    }
    return runId;
  }
  
  /**
   * The screenshot is taken in onPreExecute because it reads views on the UI thread. The KML is
   * built in the background, and the resulting intent is started back on the UI thread.
   */
  private class PostRunKmlTask extends AsyncTask<Void, Void, Intent>{

    @Override
    protected void onPreExecute() {
      mKmlScreenshot = makeScreenshot();
      showProgressDialog(getString(R.string.preparing_file));
    }

    @Override
    protected Intent doInBackground(Void... arg0) {
      return prepareKMLIntent();
    }

    @Override
    protected void onPostExecute(Intent result) {
      dismissProgressDialog();
      if(result != null){
        startActivity(result);
      }
    }
    
  }
  
  /**
   * In the background, deletes the run on the server and then locally and updates the track
   * totals. On the UI thread, it drops the run from the screen and selects a neighbour.
   */
  private class DeleteRunTask extends AsyncTask<Long, Void, Long>{

    @Override
    protected void onPreExecute() {
      showProgressDialog(getString(R.string.fetching_data));
    }

    @Override
    protected Long doInBackground(Long... args) {
      Long runId = args[0];
      TraceProxy proxy = Model.INSTANCE.getTraceProxy();
      TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();

      RunsDAO runsDAO = new RunsDAO();
      RunVO run = runsDAO.getRunForIdSafe(runId);
      
      String deleteId;
      // A run with a GUID is deleted by its hex form; otherwise its server id is used.
      if(run.getGUID() != null){
        deleteId = ConvertUtils.convertToHexString(run.getGUID());
      }else{
        deleteId = Long.toString(run.getServerId());
      }
      
      ServerResponse<String> response = TTApi.deleteRun(deleteId);
      //remember the id so the removal can be retried later
      if(response != null && !response.isSuccessufl()){
        AppPref.setPendingRunIdToRemove(TraceActivity.this, deleteId);
      }
      
      // The local removal happens whether or not the server call worked.
      proxy.removeRunWithId(runId);
      List<RunVO> runList = new ArrayList<RunVO>();
      runList.add(run);
      trackProxy.modifyTracksValues(runList);
      return runId;
    }

    @Override
    protected void onPostExecute(Long runId) {
      mResult = RESULT_EDITED;
      // Works on a copy of the manager map and hands it to applyTraceManagersData, which replaces
      // the field.
      Map<Long, TraceRecordImageDatasetManager> managers = new HashMap<Long, TraceRecordImageDatasetManager>(traceManagers);
      managers.remove(runId);

      long[] oldIds = TraceActivity.this.runIds;
      long[] runIds;
      int removedRunPosition = 1;
      if(oldIds.length > 0){
        // Assumes runId occurs exactly once in oldIds, so the new array is one shorter.
        runIds = new long[oldIds.length - 1];
        int cursor = 0;
        for(int counter = 0; counter < oldIds.length; counter++){
          if (oldIds[counter] != runId) {
            runIds[cursor] = oldIds[counter];
            cursor++;
          }else{
            removedRunPosition = counter;
          }
        }
        applyTraceManagersData(managers, runIds);
        // Selects the run just before the removed one, or the new first run. For example, ids
        // [5,7,9]: deleting 7 gives [5,9] and position 0; deleting 5 gives [7,9] and position 0.
        // When the last run goes, the array is empty, applyTraceManagersData finishes, and this
        // call is ignored.
        switchToPosition(removedRunPosition == 0?removedRunPosition: (removedRunPosition - 1));
      }
      dismissProgressDialog();
    }
    
  }
  
  /**
   * Builds the managers in the background. On the UI thread it drops runs with empty managers,
   * keeps their order, installs the rest and reattaches any restored chart fragment.
   */
  private class InitManagerTask extends AsyncTask<long[], Void, Map<Long, TraceRecordImageDatasetManager>>{

    @Override
    protected void onPreExecute() {
      showProgressDialog(getString(R.string.fetching_data));
    }

    @Override
    protected Map<Long, TraceRecordImageDatasetManager> doInBackground(long[]... params) {
      long[] runIds = params[0];
      return initTraceManagers(runIds);
    }

    @Override
    protected void onPostExecute(Map<Long, TraceRecordImageDatasetManager> result) {
      List<Long> newRunIds = new LinkedList<Long>();
      // Iterates the activity's runIds field, set by initTraceManagerAsync, not the task
      // parameter.
      for (long runId : runIds){
        if (!result.get(runId).isEmptyRun()){
          newRunIds.add(runId);
        }
      }
      long[] newRunIdsArray = new long[newRunIds.size()];
      int counter = 0;
      for(long runId: newRunIds){
        newRunIdsArray[counter] = runId;
        counter++;
      }    
      
      applyTraceManagersData(result, newRunIdsArray);    
      if (lastRunId != null) {
        restoreFragment(lastRunId);
      }
      dismissProgressDialog();
      // No run is selected yet; the player stays null until the user presses play or next, and the
      // buttons reflect position 0.
      initNextPrevButtons(0);
      isInitialized = true;

    }
    
  }
  
  public void onDeleteRunClicked(final long theRunId) {
    new DeleteRunTask().execute(theRunId);
  }
  
  /**
   * Opens the chart for the current or first run as a back-stack fragment tagged with the run id.
   * lastRunId is set so restoreFragment can find it after recreation.
   */
  public void onViewAltitudeChartClicked() {

    Long runId = getBestCurrentRunID();
    lastRunId = runId;
    FragmentManager fragManager = getSupportFragmentManager();
    FragmentTransaction tranz = fragManager.beginTransaction();
    tranz.add(R.id.root_view, RunFragment.newInstance(traceManagers.get(runId)), runId.toString());
    tranz.addToBackStack(runId.toString());
    tranz.commitAllowingStateLoss();
  }

  @Override
  public void onMapSwitched(TraceViewGallery gallery, String theMapId) {
    // Keeps playback in step when the user switches maps in the gallery.
    if (runPlayer != null){
      runPlayer.forcePlaybackJumpToMapWithId(theMapId);
    }
  }
  
  private SocialDialog.Interface mInterface = new SocialDialog.Interface() {
    
    @Override
    public void onChooseSocial(int whichButton) {
      // Button 4 exports KML; 1 and 2 open ShareActivity in modes 0 and 1; 3 sends a screenshot to
      // Instagram. Any other code just closes the dialog.
      if (whichButton == 4) {
        getBestCurrentRunID();
        new PostRunKmlTask().execute();
      } else if (whichButton == 1) {
        share(0);
      } else if (whichButton == 2) {
        share(1);
      } else if (whichButton == 3) {
        IntentUtils.openInstagram(TraceActivity.this, makeScreenshot());
      }
      hideDialog();
    }
    
    @Override
    public void onHandleDialogCancel() {
      hideDialog();
    }
  };
  
  private void showChooseSocialDialog() {
    
    // The null check keeps the dialog from being shown twice. The variant depends on whether
    // Instagram is installed.
    if (mSocialDialog == null) {    
      
      if (IntentUtils.isInstagramInstalled(getBaseContext())) {
        mSocialDialog = EmailInstagramSocialDialog.newInstance();
      } else {
        mSocialDialog = EmailDefaultSocialDialog.newInstance();
      }      
      
      mSocialDialog.setInterface(mInterface);
      mSocialDialog.show(getSupportFragmentManager(), "choose_social_dialog"); 
    }
  }
  
  /**
   * Needs a dialog to be showing; clearing the field lets the next share open a new one.
   */
  private void hideDialog() {
    mSocialDialog.dismiss();
    mSocialDialog = null;
  }
  
  private void share(int mode) {    
    ShareActivity.startActivity(this, mode, makeScreenshot().getAbsolutePath());
  }
  
  /**
   * Crops a centred rectangle, no larger than the map and the gallery, from the gallery's drawing
   * cache. It renders that through the share layout and writes a JPEG to a fixed cache file that
   * each call overwrites. For example, a 1080x1600 gallery with a 2000x900 map gives a 1080x900
   * crop from (0,350) to (1080,1250).
   */
  private File makeScreenshot() {
    
    // Map
    TraceViewGallery view = (TraceViewGallery) findViewById(R.id.trace_view_layout);
    TraceView map = view.getCurrentMap( );    
    
    view.setDrawingCacheEnabled(true);
    Bitmap temp = view.getDrawingCache();
    int width = temp.getWidth();
    int height = temp.getHeight();
    
    Point mapSize = new Point(Math.min(map.getMapWidth(), width), Math.min(map.getMapHeight(), height)); 
    // Halves are taken with integer division, so an odd size loses a pixel, e.g. width 1081 with
    // mapSize.x 1081 gives left 0 and right 1080.
    Rect src = new Rect(width / 2 - mapSize.x / 2, height / 2 - mapSize.y / 2, width / 2 + mapSize.x / 2, height / 2 + mapSize.y / 2);
    Rect dst = new Rect(0, 0, mapSize.x, mapSize.y);
    
    Bitmap background = Bitmap.createBitmap(mapSize.x, mapSize.y, Bitmap.Config.ARGB_8888);    
    Canvas canvas = new Canvas(background); 
    canvas.drawBitmap(temp, src, dst, null); 
    
    View imageView = createImageView(background);
    Bitmap trace = ImageHelper.loadBitmapFromView(imageView, View.MeasureSpec.EXACTLY, 0);
    
    File result = new File(ImageHelper.createCacheDir(getBaseContext(), ""), "trace_screenshot.jpg");
    ImageHelper.saveImageAsJpg(trace, result.getAbsolutePath());
    
    // The cache is turned off only after the bitmap has been copied and saved.
    view.setDrawingCacheEnabled(false);
    
    return result;
  }
  
  private View createImageView(Bitmap image) {
    // Inflated with no parent; ImageHelper.loadBitmapFromView measures and draws it on its own.
    View root = getLayoutInflater().inflate(R.layout.view_share_trace_image, null);
    ImageView imgImage = (ImageView) root.findViewById(R.id.imgImage);    
    imgImage.setImageBitmap(image);
    return root;
  }
}
