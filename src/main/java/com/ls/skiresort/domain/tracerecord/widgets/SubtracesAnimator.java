package com.ls.skiresort.domain.tracerecord.widgets;

import android.os.AsyncTask;

import com.ls.logger.L;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.MapLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.SubtraceVO;
import com.ls.skiresort.utils.PointD;

import java.util.Collections;
import java.util.List;

import junit.framework.Assert;

/**
 * Simple animator which plays series of subtraces (runs)
 */
public class SubtracesAnimator extends AsyncTask<Long, MapLocationVO, Long> { 
	
	public interface RunsAnimatorListener {
		/**
		 * Called when point displays, asynchronously. Update UI here
		 */
		void onPointDisplaying(SubtracesAnimator manager, MapLocationVO value); 
		
		/**
		 * called when playback starts
		 */
		void onPlaybackStarted(SubtracesAnimator manager);
		
		/**
		 * Called when playback stops
		 */
		void onPlaybackFinished(SubtracesAnimator manager, Long result); 
	}
	
	/**
	 * Default coeff. to multiply a real runtime between animated points
	 */
	private static final float DEFAULT_ANIMATION_SPEED_FACTOR = 0.04f;
	
	/**
	 * Milliseconds in between animation frames
	 */
	private static final long ANIMATION_FRAME_INTERVAL_MILIS = 50;
	
	/**
	 * In many cases there are too long pauses in between points.
	 * This parameters allows you to lower them if needed.
	 * If setted to less than zero, value will not be lowered
	 */
	private static final long MAXIMUM_DELAY_TIME = 5 * 1000;
	
	
	private enum RunsAnimatorState {
		NEW,
		RUNNING,
		PAUSED,
		STOPPING,
		STOPPED,
		FINISHED
	}
	
	private final List<SubtraceVO> subtraces;
	private RunsAnimatorListener listener;
	private float animationSpeedFactor = DEFAULT_ANIMATION_SPEED_FACTOR;
	private long currentPosition = -1;
	private volatile RunsAnimatorState state;
	private Object pauseLock;
	
	/**
	 * To start new animation, use {@link #start()} method
	 */
	public SubtracesAnimator(List<SubtraceVO> subtraces) {
		this.subtraces = subtraces;
		// Sorts the caller's list in place, since playback walks subtraces in position order.
		Collections.sort(this.subtraces);
		Assert.assertNotNull("Subtrace can't be null", subtraces);
		Assert.assertEquals("Subtraces list can't be empty", subtraces.isEmpty(), false);
		state = RunsAnimatorState.NEW;
		pauseLock = new Object();
	}
	
	
	/**
	 * Signals animator to start from the first point (or continue)
	 * @return - whether animation was started or resumed
	 */
	public boolean start() {
		if (state == RunsAnimatorState.PAUSED) {
			resume();
			return true;
		}
		return startFromPosition(subtraces.get(0).getFirstItemPosition());
	}
	
	
	/**
	 * Signals animator to start from the point with specified position
	 * @return if start successfully processed (position was set correctly)
	 */
	public boolean startFromPosition(long position) {
		// An AsyncTask can execute only once, so a finished or stopped animator cannot be
		// restarted.
		Assert.assertSame("You can start new emulation only once", 
				RunsAnimatorState.NEW, state);
		boolean containsValue = false;
		for (SubtraceVO subtrace : subtraces) {
			if (subtrace.containsPointWithPosition(position)) {
				containsValue = true;
			}
		}
		
		if (containsValue) {
			state = RunsAnimatorState.RUNNING;
			execute(position);
		}

		return containsValue;
	}
	
	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPlaybackStarted(this);
		}
		super.onPreExecute();
	}
	
	@Override
	protected Long doInBackground(Long... params) {
		
		long startPosition = params[0];
		currentPosition = -1;
		
		MapLocationVO prevLocation = null;
		// One location object is reused for every interpolated frame. The listener may see
		// coordinates already moved by later frames, so it should copy any values it keeps.
		MapLocationVO locationToPost = new MapLocationVO(null);
		PointD transformedLocationToPost = new PointD(0, 0);
		locationToPost.setTransformedLocation(transformedLocationToPost);

		subtracesCycle:
		for (SubtraceVO subtrace : subtraces) {
			
			// Each subtrace must continue the numbering. The first must start at 0 and each later
			// one right after the last position played, or playback ends here.
			if (subtrace.getFirstItemPosition() != currentPosition + 1) {
				break subtracesCycle;
			}
			
			locationsCycle:
			for (MapLocationVO location : subtrace.getLocations()) {
				currentPosition = location.getPosition();
				// Stop is checked only once per location, so the frames toward the current point
				// still play first; with the cap this can take about 5 s.
				if (state == RunsAnimatorState.STOPPING) {
					state = RunsAnimatorState.STOPPED;
					break subtracesCycle;
				}
				
				if (currentPosition < startPosition) {
					continue locationsCycle; // skip until start position
					
				} else if (currentPosition == startPosition) {
					// The start point is never posted; it only serves as the origin of the first
					// delay.
					prevLocation = location;
					continue locationsCycle; // skip for the start location;
				}
				
				// The real gap is scaled: 10000 ms between fixes × 0.04 gives 400 ms on screen.
				// 200000 ms gives 8000, which is capped to 5000 below.
				long totalDelay = (long) ((location.getLocation().getTime() 
						- prevLocation.getLocation().getTime()) 
						* animationSpeedFactor);

				if (MAXIMUM_DELAY_TIME >= 0) {
					totalDelay = Math.min(MAXIMUM_DELAY_TIME, totalDelay);
				}
				
				
				// 400 ms gives 8 frames of 50 ms, each moving 1/8 of the way and landing on the
				// point. With 420 ms, 8 frames cover 400/420 and the last 20 ms are waited below.
				// With 0 ms no frame runs, so the infinite factor is never used.
				int iterationsCount = (int) (totalDelay / ANIMATION_FRAME_INTERVAL_MILIS);
				double iterationFactor = (double) ANIMATION_FRAME_INTERVAL_MILIS / totalDelay;
				
				double iterationXOffset = (location.getTransformedLocation().x - prevLocation.getTransformedLocation().x)
				                         * iterationFactor;
				double iterationYOffset = (location.getTransformedLocation().y - prevLocation.getTransformedLocation().y)
						                         * iterationFactor;
				
				transformedLocationToPost.x = prevLocation.getTransformedLocation().x;
				transformedLocationToPost.y = prevLocation.getTransformedLocation().y;
				for (int i = 0; i < iterationsCount; i++) {
					transformedLocationToPost.x += iterationXOffset;
					transformedLocationToPost.y += iterationYOffset;
					
					publishProgressAfter(locationToPost, ANIMATION_FRAME_INTERVAL_MILIS);
					
					// Pause takes effect only between frames. The worker waits here until resume
					// or stop changes the state.
					synchronized (pauseLock) {
						while (state ==  RunsAnimatorState.PAUSED) {
							try {
								
								// can't pause while sleeping
								pauseLock.wait();
							} catch (InterruptedException e) {
							}
						}
					}
					
				}
				// Posting the real location closes any distance the truncated frame count left
				// out.
				publishProgressAfter(location, totalDelay % ANIMATION_FRAME_INTERVAL_MILIS);
				
				prevLocation = location;
				
			}
			
		}
		
		// keep the STOPPED state if stopped from outside
		synchronized (this) {
			if (state != RunsAnimatorState.STOPPED) {
				state = RunsAnimatorState.FINISHED;
			}
		}
		// The last position reached, or -1 if the first subtrace did not start at 0.
		return currentPosition;
	}
	
	private void publishProgressAfter(MapLocationVO location, long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		publishProgress(location);
	}
	
	
	@Override
	protected void onProgressUpdate(MapLocationVO... values) {
		if (listener != null) {
			listener.onPointDisplaying(this, values[0]);
		}
	}
	
	@Override
	protected void onPostExecute(Long result) {
		if (listener != null) {
			listener.onPlaybackFinished(this, result);
		}
	}
	
	/**
	 * Signals animator to pause animation until
	 * user sends play again.
	 */
	public boolean pause() {
		L.e("Pausing animator");
		synchronized (this) {
			if (state == RunsAnimatorState.RUNNING) {
				synchronized (pauseLock) {
					// Set under pauseLock so the change is ordered with the worker's wait loop.
					state = RunsAnimatorState.PAUSED;
					L.d("Animation paused");
					return true;
				}
			} else {
				L.d("animation isn't running");
				return false;
			}
		}
	}
	
	/**
	 * Signals animator to continue animation.
	 * 
	 * @return - whether animator was at that time paused.
	 */
	public boolean resume() {
		if(state == RunsAnimatorState.PAUSED) {
			synchronized (pauseLock) {
				state = RunsAnimatorState.RUNNING;
				pauseLock.notifyAll();
				L.d("Animation resumed");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Signals animator to stop as soon it can. 
	 * Animator can't be used again.
	 * @return whether animator was processed to stop (was not stoped yet)
	 */
	public boolean stop() {
		// A paused worker has to be woken, or it would never reach the STOPPING check.
		resume(); // if was paused, continue and stop
		
		synchronized (this) {
			if (state == RunsAnimatorState.STOPPED || 
					state == RunsAnimatorState.FINISHED) {
				return false;
			} else {
				state = RunsAnimatorState.STOPPING;
				return true;
			}
		}
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(RunsAnimatorListener listener) {
		this.listener = listener;
	}


	/**
	 * @return the animationSpeedFactor
	 */
	public float getAnimationSpeedFactor() {
		return animationSpeedFactor;
	}


	/**
	 * @param animationSpeedFactor the animationSpeedFactor to set
	 */
	public void setAnimationSpeedFactor(float animationSpeedFactor) {
		this.animationSpeedFactor = animationSpeedFactor;
	}
	
	public long getCurrentPosition() {
		return currentPosition;
	}
	
}
