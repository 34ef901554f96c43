/*
 * Wraps a MotionEvent and a matrix for gesture handling, and tracks taps and pointer movement in
 * static state that every instance shares. Each primary event obtains a secondary partner over the
 * same MotionEvent as its parent; only the secondary one sets tap flags on UP, and it uses
 * multiTouchHistory, while the primary uses singleTouchHistory. A PointerHistory keeps the points
 * from the last reset, plus the latest points through previous, and computeDiff turns the two into
 * a pooled TransformDiff of centre shift, distance change, angle change and scale.
 */
package ly.img.android.pesdk.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import pooling.Poolable;
import geometry.PooledMatrix;

public final class TouchEvent implements Poolable {

	/**
	 * Holds up to six recycled events; obtain empties a slot when it takes from it, and recycle
	 * fills the first empty slot, so a full pool drops the extra event.
	 */
	public static final TouchEvent[] pool = new TouchEvent[6];
	public static final Matrix scratchMatrix = new Matrix();
	public static long lastDownTime = 0;

	public static final PointerHistory singleTouchHistory = new PointerHistory();
	public static final PointerHistory multiTouchHistory = new PointerHistory();
	/**
	 * A tap is an UP on a secondary event under 200 ms after the last DOWN with distanceDiff under
	 * 15; doubleTapPending marks a DOWN that follows a tap not yet consumed.
	 */
	public static boolean tapPending = false;
	public static boolean tapConsumed = false;
	public static boolean doubleTapPending = false;

	public float[] movedPoint;
	public boolean isSecondary = false;
	public TouchEvent parent;
	public MotionEvent motionEvent;
	public boolean isRecycled;
	public PooledMatrix transform;
	public Poolable attachment = null;
	public boolean pendingUpdate;

	public TouchEvent(MotionEvent event, Matrix transform, boolean isSecondary) {
		init(event, transform, isSecondary);
	}

	public static TouchEvent obtain(MotionEvent event, Matrix transform, boolean isSecondary) {
		synchronized (pool) {
			// Any non-null entry is cleared from its slot; an entry not marked recycled is left
			// out of the pool, and the scan goes on.
			for (int i = 0; i < pool.length; i++) {
				if (pool[i] != null) {
					TouchEvent e = pool[i];
					pool[i] = null;
					if (e.isRecycled) {
						e.init(event, transform, isSecondary);
						return e;
					}
				}
			}
		}
		return new TouchEvent(event, transform, isSecondary);
	}

	public int getPointerCount() {
		return motionEvent.getPointerCount();
	}

	public boolean isPointerUp() {
		return (motionEvent.getAction() & 0xff) == MotionEvent.ACTION_UP;
	}

	/** True for the first pointer going down, the start of a gesture. */
	public boolean isStart() {
		return (motionEvent.getAction() & 0xff) == MotionEvent.ACTION_DOWN;
	}

	/** The first pointer on the image: mapped through transform, as getMappedPoint maps. */
	public Position obtainPosition() {
		float[] point = getMappedPoint();
		return new Position(point[0], point[1]);
	}

	/** A mapped point. Nothing is pooled, so recycle only lets it go. */
	public static final class Position extends android.graphics.PointF {
		Position(float x, float y) {
			super(x, y);
		}

		public void recycle() {
		}
	}

	public boolean isTapped() {
		return isSecondary ? tapPending : parent.isTapped();
	}

	public void init(MotionEvent event, Matrix transform, boolean isSecondary) {
		isRecycled = false;
		pendingUpdate = false;
		movedPoint = null;
		this.isSecondary = isSecondary;
		// A secondary event is its own parent, which ends the chain; a primary one first builds
		// its partner over the same MotionEvent, so the partner's init, with its tap and
		// lastDownTime updates, runs before the rest of this one.
		if (isSecondary) {
			parent = this;
		} else {
			parent = TouchEvent.obtain(event, scratchMatrix, true);
		}
		motionEvent = event;
		if (this.transform == null) {
			this.transform = PooledMatrix.obtain();
		}
		this.transform.set(transform);
		// The diff against the points from the last reset is taken before the switch, because a
		// DOWN resets that history.
		TransformDiff transformDiff = getHistory();
		long time = System.currentTimeMillis() - lastDownTime;
		final int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			default:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_DOWN:

				if (isSecondary) {
					// Example: a DOWN 150 ms after the previous DOWN, with a tap pending and not
					// consumed and distanceDiff 10, sets doubleTapPending; at 250 ms it would not.
					doubleTapPending = tapPending && !tapConsumed && time < 200 && transformDiff.distanceDiff < 15f;
				}
				tapPending = false;
				tapConsumed = false;
				resetHistory();
				lastDownTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				if (isSecondary && time < 200 && transformDiff.distanceDiff < 15f) {
					tapPending = true;
					tapConsumed = doubleTapPending;
				}
				break;
		}
		transformDiff.recycle();

		if (getPointerCount() != 1) {
			// With any pointer count other than one, lastDownTime becomes 0, so the elapsed time
			// stays huge and no UP counts as a tap until a new DOWN.
			lastDownTime = 0;
		}

		PointerHistory history = isSecondary ? multiTouchHistory : singleTouchHistory;
		// A single-touch history counts as one pointer although it stores two points; a changed
		// count resets it, except on the final UP.
		if ((history.isSingleTouch ? 1 : history.points.length) != getPointerCount() && !isPointerUp()) {
			resetHistory();
		}
	}

	@Override
	public void recycle() {
		// The guard stops the recursion when a secondary event, which is its own parent, reaches
		// itself through parent.
		if (isRecycled) {
			return;
		}

		isRecycled = true;
		if (parent != null) {
			parent.recycle();
		}
		synchronized (pool) {
			// Recycling of element
			for (int i = 0; i < pool.length; i++) {
				if (pool[i] == null) {
					pool[i] = this;
					break;
				}
			}
		}
	}

	public void resetHistory() {
		if (isSecondary) {
			// Dropping the static smoothed values makes the next diff store its raw values as the
			// new base for smoothing; pendingUpdate makes a later setMovedPoint recapture.
			PointerHistory.lastMultiTransform = null;
			multiTouchHistory.capturePoints(this);
			pendingUpdate = true;
		} else {
			PointerHistory.lastSingleTransform = null;
			singleTouchHistory.capturePoints(this);
			pendingUpdate = true;
		}
	}

	public TransformDiff getHistory() {
		return isSecondary ? multiTouchHistory.computeDiff(this) : singleTouchHistory.computeDiff(this);
	}

	@Override
	public void clearState() {
		// Nothing
	}

	public void setMovedPoint(float x, float y) {
		movedPoint = new float[]{
				x, y,
		};

		// Maps (x, y) through the inverse of transform, opposite to getMappedPoint; recapturing
		// afterwards lets the history switch to single-touch mode with this point.
		PooledMatrix tmpMatrix = transform.inverted();
		tmpMatrix.mapPoints(movedPoint);
		tmpMatrix.recycle();
		if (pendingUpdate) {
			resetHistory();
		}
	}

	public boolean isWithin(RectF rect, PooledMatrix matrix) {
		TransformedVector transformedVector = TransformedVector.POOL.obtain();
		try {
			transformedVector.setMatrixSized(matrix, 1, 1);
			transformedVector.setDestinationPosition(motionEvent.getX(0), motionEvent.getY(0));
			return rect.contains(transformedVector.getSourcePositionX(), transformedVector.getSourcePositionY());
		} finally {
			transformedVector.recycle();
		}
	}

	public float[] getMappedPoint() {
		float[] tmpPoint = new float[]{
				motionEvent.getX(0),
				motionEvent.getY(0),
		};
		transform.mapPoints(tmpPoint);
		return tmpPoint;
	}

	@Override
	public void setAttachment(Poolable attachment) {
		this.attachment = attachment;
	}

	@Override
	public Poolable getAttachment() {
		return attachment;
	}

	public static final class TransformDiff implements Poolable {
		/**
		 * Holds up to twenty spare diffs; computeDiff takes from it with the same slot-clearing
		 * scan as TouchEvent.obtain, and a full pool drops the extra diff.
		 */
		public static final TransformDiff[] pool = new TransformDiff[20];
		public float distanceDiff;
		public float angleDiff;
		public float xDiff;
		public float yDiff;
		public float scale;
		public float currentX;
		public float currentY;
		public float startX;
		public float startY;
		public float secondStartX;
		public float secondStartY;
		public volatile boolean isRecycled = false;
		public Poolable owner = null;
		public float startDistance;

		@Override
		public void recycle() {
			if (isRecycled) {
				return;
			}

			isRecycled = true;
			synchronized (pool) {
				// Recycling of element
				for (int i = 0; i < pool.length; i++) {
					if (pool[i] == null) {
						pool[i] = this;
						return;
					}

				}
			}
		}

		@Override
		public void clearState() {
			// Nothing
		}

		@Override
		public void setAttachment(Poolable attachment) {
			owner = attachment;
		}

		@Override
		public Poolable getAttachment() {
			return owner;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("TransformDiff{");
			sb.append("isRecycled=").append(isRecycled);
			sb.append(", distanceDiff=").append(distanceDiff);
			sb.append(", angleDiff=").append(angleDiff);
			sb.append(", xDiff=").append(xDiff);
			sb.append(", yDiff=").append(yDiff);
			sb.append(", scale=").append(scale);
			sb.append(", currentX=").append(currentX);
			sb.append(", currentY=").append(currentY);
			sb.append(", startX=").append(startX);
			sb.append(", startY=").append(startY);
			sb.append('}');
			return sb.toString();
		}
	}

	public static final class PointerHistory {
		/**
		 * Smoothed start distance, distance change and scale for each mode, shared by all
		 * histories; null until the first diff after a reset.
		 */
		public static float[] lastSingleTransform;
		public static float[] lastMultiTransform;
		public final PooledMatrix tmpMatrix;
		public boolean isSingleTouch = false;
		/**
		 * In multi-pointer mode this holds one x, y pair per pointer in raw MotionEvent
		 * coordinates; in single-touch mode it holds the first pointer and then the moved point.
		 */
		public float[][] points = new float[1][2];
		/**
		 * Holds the latest points and is set up by the first computeDiff, while this object keeps
		 * the points from the last reset.
		 */
		public PointerHistory previous;

		public PointerHistory() {
			tmpMatrix = PooledMatrix.obtain();
		}

		public TransformDiff computeDiff(TouchEvent event) {
			PointerHistory currentEvent = previous;
			if (currentEvent == null) {
				currentEvent = new PointerHistory();
				currentEvent.capturePoints(event);
				previous = currentEvent;
			} else {
				// Change pointer count. Ignore history
				if (event.getPointerCount() == (currentEvent.isSingleTouch ? 1 : currentEvent.points.length)) {
					currentEvent.capturePoints(event);
				}
			}

			tmpMatrix.set(event.transform);

			float[] currentCenter = getCenter();
			float[] nextCenter = currentEvent.getCenter();

			// Distances come from raw points and are scaled afterwards by mapRadius(1), the
			// matrix's length factor; angles are measured on mapped points.
			float diffDistance = currentEvent.getDistance() - getDistance();
			float diffAngle = currentEvent.getAngle(tmpMatrix) - getAngle(tmpMatrix);

			tmpMatrix.mapPoints(nextCenter);
			tmpMatrix.mapPoints(currentCenter);
			diffDistance *= tmpMatrix.mapRadius(1f);

			// Example: reset distance 100, latest distance 150 and mapRadius(1) of 2 give 300, 100
			// and 1.5.
			float[] lastTransform = {
					currentEvent.getDistance() * tmpMatrix.mapRadius(1f),
					diffDistance,
					currentEvent.getDistance() / getDistance(),
			};

			// Except in single-touch mode, each entry moves a tenth of the way toward the new
			// value, so 100 moving toward 200 gives 110, and the static array itself becomes the
			// result.
			if (!isSingleTouch) {
				if (event.isSecondary) {
					if (lastMultiTransform == null || lastMultiTransform.length != lastTransform.length) {
						lastMultiTransform = lastTransform;
					} else {
						for (int i = 0; i < lastTransform.length; i++) {
							lastMultiTransform[i] = lastMultiTransform[i] + (lastTransform[i] - lastMultiTransform[i]) * 0.1f;
						}
						lastTransform = lastMultiTransform;
					}
				} else {
					if (lastSingleTransform == null || lastSingleTransform.length != lastTransform.length) {
						lastSingleTransform = lastTransform;
					} else {
						for (int i = 0; i < lastTransform.length; i++) {
							lastSingleTransform[i] = lastSingleTransform[i] + (lastTransform[i] - lastSingleTransform[i]) * 0.1f;
						}
						lastTransform = lastSingleTransform;
					}
				}
			}

			float c1x = Float.NaN, c1y = Float.NaN;
			if (currentEvent.points.length > 1) {
				c1x = currentEvent.isSingleTouch ? currentEvent.points[0][0] : currentEvent.points[1][0];
			}
			if (currentEvent.points.length > 1) {
				c1y = currentEvent.isSingleTouch ? currentEvent.points[0][1] : currentEvent.points[1][1];
			}

			// Reuse a recycled diff from the pool if one is available
			TransformDiff diff = null;
			synchronized (TransformDiff.pool) {
				for (int i = 0; i < TransformDiff.pool.length; i++) {
					TransformDiff pooled = TransformDiff.pool[i];
					if (pooled != null) {
						TransformDiff.pool[i] = null;
						if (pooled.isRecycled) {
							pooled.isRecycled = false;
							diff = pooled;
							break;
						}
					}
				}
			}
			if (diff == null) {
				diff = new TransformDiff();
			}
			diff.startDistance = lastTransform[0];
			diff.distanceDiff = lastTransform[1];
			diff.angleDiff = diffAngle;
			// Shift from the reset centre to the latest centre in mapped space; for example, (10,
			// 10) to (15, 12) gives xDiff 5 and yDiff 2.
			diff.xDiff = nextCenter[0] - currentCenter[0];
			diff.yDiff = nextCenter[1] - currentCenter[1];
			diff.scale = lastTransform[2];
			diff.currentX = nextCenter[0];
			diff.currentY = nextCenter[1];
			diff.startX = currentCenter[0];
			diff.startY = currentCenter[1];
			diff.secondStartX = c1x;
			diff.secondStartY = c1y;
			return diff;
		}

		public float getDistance() {
			if (points.length == 2) {
				float x = points[0][0] - points[1][0];
				float y = points[0][1] - points[1][1];
				// The distance is floored at 1 so the scale ratio never divides by zero; (0, 0)
				// and (3, 4) give 5, and any point count other than two gives 1.
				return Math.max((float) Math.sqrt((x * x) + (y * y)), 1);
			}
			return 1;
		}

		public float getAngle(PooledMatrix matrix) {
			float retAngle = 0;
			if (points.length == 2) {
				float[] tmpPoint = new float[]{
						points[0][0], points[0][1],
						points[1][0], points[1][1],
				};
				matrix.mapPoints(tmpPoint);
				float dy = (tmpPoint[1] - tmpPoint[3]);
				float dx = (tmpPoint[0] - tmpPoint[2]);
				retAngle = (float) Math.toDegrees(Math.atan2(dy, dx));

				// atan2 gives -180 to 180 degrees, so negative angles are moved into 0 to 360; dx
				// 0 and dy -1 give -90, which becomes 270.
				while (retAngle < 0) {
					retAngle += 360;
				}
			}
			return retAngle;
		}

		public float[] getCenter() {
			// Each branch returns a new array, because computeDiff maps the centres in place and
			// must not change the stored points; in single-touch mode the centre is the moved
			// point.
			if (isSingleTouch) {
				float[] point = this.points[1];
				return new float[]{
						point[0], point[1],
				};
			} else {
				if (points.length == 2) {
					float[] retCenter = new float[2];
					float[] point1 = this.points[0];
					float[] point2 = this.points[1];
					retCenter[0] = (point1[0] + point2[0]) * 0.5f;
					retCenter[1] = (point1[1] + point2[1]) * 0.5f;
					return retCenter;
				} else {
					float[] point = points[0];
					return new float[]{
							point[0], point[1],
					};
				}
			}
		}

		public void capturePoints(TouchEvent event) {
			// Recursing first keeps the latest history equal to the reset points right after a
			// reset.
			if (previous != null) {
				previous.capturePoints(event);
			}

			isSingleTouch = event.movedPoint != null;

			// Single-touch mode keeps two slots whatever the pointer count: the first pointer,
			// then the moved point, which overwrites slot 1 if a second pointer filled it.
			points = new float[isSingleTouch ? 2 : event.getPointerCount()][];

			final int newPCount = Math.min(event.getPointerCount(), points.length);
			for (int i = 0; i < newPCount; i++) {
				float[] pointArr = points[i];
				if (pointArr == null) {
					points[i] = pointArr = new float[2];
				}
				pointArr[0] = event.motionEvent.getX(i);
				pointArr[1] = event.motionEvent.getY(i);
			}
			if (isSingleTouch) {
				float[] pointArr = new float[2];
				pointArr[0] = event.movedPoint[0];
				pointArr[1] = event.movedPoint[1];
				points[1] = pointArr;
			}
		}
	}
}
