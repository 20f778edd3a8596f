/*
 * Tracks one Person, the focus, and works out which part of a map of mapWidth by mapHeight is on
 * screen. setCamera must run first to set the view and map sizes. setFocus then attaches the
 * Person and calls initCamera, which places the view at once from the way the focus faces. Each
 * frame, cameraProcess moves camX, either following the focus (Normal) or scrolling to
 * record_map_x (Move, which ends in STOP), and recomputes camY. setCameraPos then copies the
 * result into screenX and screenY, which getX and getY return negated as a drawing offset.
 * shakeCamera shifts screenX and screenY until the next setCameraPos overwrites them.
 */
package com.galvelor.GameCore;

/**
 * Follows the focus horizontally with a 90-pixel margin from each view edge. Vertically it keeps
 * the focus 80 pixels below the view centre.
 */
public class Camera {
	private Person	focus;
	private short	camX;
	private short	camY;
	private short	viewWidth;
	private short	viewHeight;
	private short	mapWidth;
	private short	mapHeight;

	public short	CameraMod;

	public int		record_map_x;
	public static final byte	Normal= 0x0000;
	public static final byte	Move  = 0x0001;
	public static final byte	STOP  = 0x0002;
	public static final byte	INIT  = 0x0003;

	private int				moveSpeed;
	private int				screenX, screenY;
	/**
	 * Set once the focus reaches a margin, so the view stays pinned to the focus instead of
	 * easing; walking the other way clears it.
	 */
	private boolean			lockRight		= false;
	private boolean			lockLeft		= false;

	private byte[]			shakeOffsetX	= {0, 0, 4, -4};
	private byte[]			shakeOffsetY	= {4, -4, 0, 0};

	public void setCamera(int x, int y, int vw, int vh, int mw, int mh) {
		this.camX = (short) x;
		this.camY = (short) y;

		this.viewWidth = (short) vw;
		this.viewHeight = (short) vh;

		this.mapWidth = (short) mw;
		this.mapHeight = (short) mh;
	}

	public void initFocus(Person role) {
		this.focus = role;
	}

	public void setFocus(Person role) {
		this.focus = role;
		this.moveSpeed = 10;
		this.initCamera();
	}
	public int getX() {
		return -screenX;
	}
	public int getY() {
		return -screenY;
	}
	public boolean isXyInScreen(int x, int y) {
		if (screenX < x && (screenX + viewWidth) > x && screenY < y && (screenY + viewHeight) > y)
			return true;

		return false;
	}
	public void cameraProcess() {
		// Only a focus of type ONL_PERSON sets the speed, so any other focus keeps the last value,
		// such as the 10 set by setFocus.
		if (focus.TYPE == Unit.ONL_PERSON) {
			this.moveSpeed = focus.speedX;
		}
		if (CameraMod == Normal) {

			if (focus.getDir(Person.DIR_LEFT) || focus.faceTo == Unit.FACE_LEFT) {
				if (focus.x < (camX + viewWidth - 90) && !lockRight) {
					moveCamera(Unit.FACE_LEFT, (short) moveSpeed);
				} else {
					lockRight = true;
					// With viewWidth 240, camX 100 and focus.x 260, the test 260 < 250 fails, so
					// camX is pinned to 260 - 150 = 110.
					camX = (short) (focus.x - (viewWidth - 90));
				}
				lockLeft = false;

			}
			else if (focus.getDir(Person.DIR_RIGHT) || focus.faceTo == Unit.FACE_RIGHT) {
				if (focus.x > (camX + 90) && !lockLeft) {
					moveCamera(Unit.FACE_RIGHT, (short) moveSpeed);
				} else {
					lockLeft = true;
					camX = (short) (focus.x - 90);
				}
				lockRight = false;
			}
		}
		else if (CameraMod == Move) {
			if (camX > record_map_x) {
				moveCamera(Unit.FACE_LEFT, (short) moveSpeed);
				if (camX <= record_map_x) {
					camX = (short) record_map_x;
					CameraMod = STOP;
				}
			} else if (camX < record_map_x) {
				moveCamera(Unit.FACE_RIGHT, (short) moveSpeed);
				if (camX >= record_map_x) {
					camX = (short) record_map_x;
					CameraMod = STOP;
				}
			}
		}

		camY = (short) (focus.y - (viewHeight >> 1) - 80);
		camY = (camY < 0) ? 0 : camY;
		// This bottom limit allows 30 pixels more than the limit initCamera uses.
		camY = (camY > mapHeight - viewHeight + 30) ? (short) (mapHeight - viewHeight + 30) : camY;

		setCurrentPos(camX, camY);
		setCameraPos();

	}

	public void setCameraPos() {

		// Pulls camX back when the view would pass the right map edge; with mapWidth 800,
		// viewWidth 240 and camX 600, 240 > 200 gives camX 560.
		if (viewWidth > mapWidth - camX) {
			this.camX = (short) (mapWidth - viewWidth);
		}
		screenX = camX;
		// Only the screen copy is clamped, so camX itself can stay negative, for example focus.x -
		// 90 when the focus is near the left edge.
		if (screenX < 0)
			screenX = 0;

		screenY = camY;
		if (screenY < 0)
			screenY = 0;
	}

	public void setCurrentPos(short cameraX, short cameraY) {
		this.camX = cameraX;
		this.camY = cameraY;
	}

	private void moveCamera(byte dir, short step) {
		camX += (Unit.DIR[dir] * step);
		// The upper clamp runs last, so it wins when the map is narrower than the view.
		camX = (camX < 0) ? 0 : camX;
		camX = (camX > mapWidth - viewWidth) ? (short) (mapWidth - viewWidth) : camX;
	}

	public void initCamera() {

		// A face other than left or right leaves camX as it was.
		if (focus.face == Unit.FACE_LEFT) {
			lockRight = true;
			camX = (short) (focus.x - (viewWidth - 90));
		} else if (focus.face == Unit.FACE_RIGHT) {
			lockLeft = true;
			camX = (short) (focus.x - 90);
		}
		// The focus's direction input is cleared, so the next cameraProcess does not see a left or
		// right press from before the reset.
		focus.dir = 0;

		camY = (short) (focus.y - (viewHeight >> 1) - 80);
		camY = (camY < 0) ? 0 : camY;
		camY = (camY > mapHeight - viewHeight) ? (short) (mapHeight - viewHeight) : camY;

		setCurrentPos(camX, camY);
		setCameraPos();
	}

	/**
	 * count must not be negative, since count % 4 would then be a negative array index; counts 0
	 * to 3 shift down, up, right and left by 4.
	 */
	public void shakeCamera(int count) {
		screenX += shakeOffsetX[count % 4];
		screenY += shakeOffsetY[count % 4];
	}
}
