/*
 * Plays back a recorded run as an animation that can cross several maps. For each map the run
 * passes through, it asks the delegate for that map's TraceView, gives it the run's subtraces for
 * that map and listens for completion. When a view reports completion at a position, the player
 * finds the map for the next position and continues there, or marks itself finished and notifies
 * the delegate. Only one view is active at a time: switching views detaches the listener from the
 * old view and stops its animation. The state changes on start, pause, resume and stop only when
 * the view reports success.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import com.ls.logger.L;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.util.List;

import junit.framework.Assert;

public class RunPlayer implements TraceView.OnPlaybackCompletedListener
{
	public static interface RunPlayerDelegate
	{
		/**
		 * This method should reutrn suitable view from user interface if it available
		 * 
		 * @param theCurrentPlayer
		 *            - Player that holds the info about current playback
		 * @param theNextMapId
		 *            - Id of map that will come next in playback
		 * @param theAutocenterMap
		 *            - Flag, indicating does next map should be auto-centered
		 * @return - Instance of {@link TraceView} that will be used to show playback
		 */
		public TraceView viewForMapId(final RunPlayer theCurrentPlayer, final String theNextMapId, final boolean theAutocenterMap);

		/**
		 * Method will be called when playback has finished
		 * 
		 * @param thePlayer
		 *            - Player that has finished playback
		 */
		public void onPlaybackFinished(final RunPlayer thePlayer);
	}

	private static enum PlaybackState
	{
		RUNNING, PAUSED, FINISHED
	}

	/**
	 * The only view with this player as listener. It is null until the first
	 * prepareViewForPlayback call.
	 */
	private TraceView currentPlaybackView;

	private long runId;
	private PlaybackState currentState;

	private TraceRecordImageDatasetManager runManager;

	private RunPlayerDelegate delegate;

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	public RunPlayer(final TraceRecordImageDatasetManager theRunManager, long theRunId, final RunPlayerDelegate theDelegate)
	{
		runId = theRunId;
		delegate = theDelegate;
		runManager = theRunManager;
		// Starting as FINISHED makes isFinished true before any playback.
		currentState = PlaybackState.FINISHED;
		// The JUnit assertion throws AssertionFailedError if the delegate is null.
		Assert.assertNotNull("Delegate can't be null", delegate);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// Public API
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Method starts playback from the first position
	 * 
	 * @return - Flag indicating is the operation is successful
	 */
	public boolean startPlayback(final String curMapId)
	{
		final String mapId = runManager.getMapForPosition(0L, curMapId);
		// This call also sets currentPlaybackView, which the next line relies on.
		final List<TraceRecordImageDatasetManager.SubtraceVO> subtraces = prepareViewForPlayback(mapId);
		boolean result = currentPlaybackView.startSubtraceAnimation(subtraces);
		if (result)
		{
			currentState = PlaybackState.RUNNING;
		}
		
		return result;
	}

	/**
	 * Stops current animation
	 */
	public void stopPlayback()
	{
		if (currentPlaybackView != null)
		{
			// With the listener detached first, a completion reported after this point no longer
			// moves playback to another map.
			currentPlaybackView.setListener(null);
			if (currentPlaybackView.stopSubtraceAnimation())
			{
				currentState = PlaybackState.FINISHED;
			}
		}
	}

	/**
	 * Method pauses current playback if it is started
	 */
	public void pausePlayback()
	{
		if (currentPlaybackView != null)
		{
			if (currentPlaybackView.pauseSubtraceAnimation())
			{
				currentState = PlaybackState.PAUSED;
			}
		}
	}

	/**
	 * Method resumes paused playback if it is started
	 */
	public void resumePlayback()
	{
		if (currentPlaybackView != null)
		{
			if (currentPlaybackView.resumeSubtraceAnimation())
			{
				currentState = PlaybackState.RUNNING;
			}
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////
	// #OnPlaybackCompletedListener
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onPlaybackCompletedAtPosition(final TraceView theCurrentPlaybackView, final Long thePosition)
	{
		performPalybackComplete(theCurrentPlaybackView.getMapId(), thePosition);
	}

	private void performPalybackComplete(final String theCurrentMapId, final Long thePosition)
	{
		// For example, if the animation completes at position 41, the map for position 42 is
		// looked up. If that map differs, its view is fetched and animation resumes there at 42. A
		// null map id means the run has no more points.
		long nextPosition = thePosition + 1;
		String nextMapId = runManager.getMapForPosition(nextPosition, theCurrentMapId);
		if (nextMapId != null)
		{
			List<TraceRecordImageDatasetManager.SubtraceVO> subtraces = prepareViewForPlayback(nextMapId);
			currentPlaybackView.startSubtraceAnimationFromPosition(subtraces, nextPosition);
			currentState = PlaybackState.RUNNING;
		}
		else
		{
			currentState = PlaybackState.FINISHED;
			delegate.onPlaybackFinished(this);
		}
	}

	private List<TraceRecordImageDatasetManager.SubtraceVO> prepareViewForPlayback(final String theMapId)
	{
		// The autocenter flag is read before the view is replaced, so the setting carries over
		// from the outgoing view. It defaults to true when there is no view yet.
		boolean autocenterMap = autocenterMap();
		final List<TraceRecordImageDatasetManager.SubtraceVO> subtraces = runManager.getSubtracesForMap(theMapId);
		if (currentPlaybackView != null)
		{
			currentPlaybackView.showUserLocationMarker(false);
			currentPlaybackView.setListener(null);
			// The previous view's listener is cleared before it is stopped, so it cannot advance
			// playback.
			currentPlaybackView.stopSubtraceAnimation();
		}
		currentPlaybackView = delegate.viewForMapId(this, theMapId, autocenterMap());
		// The delegate must return a view for every map the run passes through, or this assertion
		// fails.
		Assert.assertNotNull("Map view for id:" + theMapId + " not fond, please, add TraceView for this map", currentPlaybackView);
		currentPlaybackView.setListener(this);
		currentPlaybackView.setAutocenterMap(autocenterMap);
		return subtraces;
	}
	
	/**
	 * Switches playback to another map while a view is active. It scans that map's subtraces in
	 * order and stops at the first one that starts or ends after the current position, then
	 * continues as if playback had completed at the current position. For example, at position 30
	 * with subtraces 10..25 and 40..60, the first fails both tests, the second starts at 40, and
	 * playback resumes at 31.
	 */
	public void forcePlaybackJumpToMapWithId(final String theMapId)
	{
		if (currentPlaybackView != null)
		{
			
			final List<TraceRecordImageDatasetManager.SubtraceVO> subtraces = runManager.getSubtracesForMap(theMapId);
			if (subtraces != null && !subtraces.isEmpty())
			{
				long runPosition = currentPlaybackView.getCurrentPosition();
				// -10 marks that no suitable position was found
				long newRunPosition = -10;
				L.e("Current position:" + runPosition);
				for (TraceRecordImageDatasetManager.SubtraceVO subtrace : subtraces)
				{
					if (subtrace.getFirstPoint() != null && subtrace.getFirstItemPosition() > runPosition)
					{
						newRunPosition = runPosition;
						break;
					}
					if (subtrace.getLastPoint() != null && runPosition < subtrace.getLastItemPosition())
					{
						newRunPosition = runPosition;
						break;
					}
				}
				if (newRunPosition != -10)
				{
					L.e("New position:" + newRunPosition);
					performPalybackComplete(theMapId, newRunPosition);
				}
				else
				{
					L.e("There are no new positions");
				}
			}
		}
	}

	public long getRunId()
	{
		return runId;
	}

	public boolean isPaused()
	{
		return currentState == PlaybackState.PAUSED;
	}

	public boolean isFinished()
	{
		return currentState == PlaybackState.FINISHED;
	}

	public boolean isRunning()
	{
		return currentState == PlaybackState.RUNNING;
	}
	
	/**
	 * Returns the current view's flag, or true when no view has been set yet.
	 */
	public boolean autocenterMap()
	{
		return currentPlaybackView != null ? currentPlaybackView.isAutocenterMap() : true;
	}

}
