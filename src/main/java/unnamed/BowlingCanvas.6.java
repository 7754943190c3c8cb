package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

// 主画布类
public final class BowlingCanvas extends Canvas implements Runnable, PlayerListener {

	public GameManager manager;
	public GameData data;
	public int[][] grid;

	// 屏幕宽度（像素）
	public int w;
	public int h;
	public final int mode;

	private Random random;

	private Image[] images;
	// 球的落点横坐标
	private int ballTarget;
	// 当前玩家
	private int currentPlayer;
	private int rightFrame;
	private int backgroundIndex;
	private int frameScore;

	// 球瓶纵向位移
	private int[] offsetY;
	// 球瓶基准横坐标
	public static int[] leftBounds;
	// 球瓶基准纵坐标
	public static int[] rowSpacings;
	// 球瓶横向位移
	private int[] offsetX;
	private int[] fallSpeed;
	// 球瓶当前帧
	private int[] frameIndex;
	// 球瓶上一次的帧
	private int[] pinLimits;

	private int[] passedFlags;

	private int frameIdx;
	private int[] frameBallsC;
	private int ballStartX;
	private int ballStartY;
	private int aimLimit;
	private int dropAmount;
	// 是否有球瓶被移动（0=否，1=是）
	private int changed;
	// 轨迹各步允许的最大横坐标
	private int[] maxX;
	// 轨迹各步允许的最小横坐标
	private int[] minX;
	public static final String[] mainMenuLabels = {"排行", "帮助", "设定", "关于", "退出"};
	public static final String[] modeItems = {"单人", "双人", "与电脑比赛"};
	private int lastSelect;
	private int curveAmount;
	private int[] doubleHints;
	private int activePin;
	// 轨迹步数
	private int ballSpeed;
	private int[] levelA;
	private int tilt;
	// 落点越界方向（0=未越界，1=左侧，2=右侧）
	private int gutterSide;
	private int[] bricks;
	// 球的轨迹坐标
	private int[][] ballTrajectory;
	private int limitSecond;
	private int limitThird;
	// 抛物线各步的纵坐标
	private int[] arcY;

	// 计算球的轨迹及落点
	private void layoutCards() {
		int targetX = 0;
		int targetY = 0;
		int targetXStart = 0;

		// 依据 tilt 与站立位置决定轨迹起点
		if (tilt == 0) {
			targetX = w / 2;
			targetY = -ballSpeed;
		} else if (tilt > 0) {
			// ballStartX is read in steps of 8. A value above 88 that is not listed leaves targetX
			// at 0.
			if (ballStartX == 160) {
				targetX = 28;
			} else if (ballStartX == 152) {
				targetX = 30;
			} else if (ballStartX == 144) {
				targetX = 32;
			} else if (ballStartX == 136) {
				targetX = 34;
			} else if (ballStartX == 128) {
				targetX = 36;
			} else if (ballStartX == 120) {
				targetX = 38;
			} else if (ballStartX == 112) {
				targetX = 40;
			} else if (ballStartX == 104) {
				targetX = 42;
			} else if (ballStartX == 96) {
				targetX = 48;
			} else if (ballStartX == 88) {
				targetX = 54;
			} else if (ballStartX < 88) {
				targetX = 20;
			}
			// Worked example: tilt 3 with ballSpeed 10 gives a start y of 21 - 10 = 11.
			if (ballSpeed <= 8) {
				targetY = tilt * 7 - 15;
			} else if (9 <= ballSpeed && ballSpeed <= 10) {
				targetY = tilt * 7 - 10;
			} else if (11 <= ballSpeed && ballSpeed <= 12) {
				targetY = tilt * 7 - 5;
			} else if (13 <= ballSpeed) {
				targetY = tilt * 7;
			}

		} else if (tilt < 0) {
			if (ballStartX == 16) {
				targetX = 148;
			} else if (ballStartX == 24) {
				targetX = 146;
			} else if (ballStartX == 32) {
				targetX = 144;
			} else if (ballStartX == 40) {
				targetX = 142;
			} else if (ballStartX == 48) {
				targetX = 140;
			} else if (ballStartX == 56) {
				targetX = 138;
			} else if (ballStartX == 64) {
				targetX = 136;
			} else if (ballStartX == 72) {
				targetX = 134;
			} else if (ballStartX == 80) {
				targetX = 128;
			} else if (ballStartX == 88) {
				targetX = 122;
			} else if (ballStartX > 88) {
				targetX = 156;
			}
			if (ballSpeed <= 8) {
				targetY = -tilt * 7 - 15;
			} else if (9 <= ballSpeed && ballSpeed <= 10) {
				targetY = -tilt * 7 - 10;
			} else if (11 <= ballSpeed && ballSpeed <= 12) {
				targetY = -tilt * 7 - 5;
			} else if (13 <= ballSpeed) {
				targetY = -tilt * 7;
			}
		}
		// 直线轨迹
		if (tilt == 0) {
			for (int k = 0; k <= ballSpeed; k++) {
				// The lane widens linearly from 84..92 at step 0 to 16..160 at the last step.
				// ballSpeed must not be 0.
				maxX[k] = 92 + 68 * k / ballSpeed;
				minX[k] = 84 + -68 * k / ballSpeed;
			}
			for (int k = 0; k <= ballSpeed; k++) {
				ballTrajectory[k][0] = targetX + (ballStartX - targetX) * k / ballSpeed;
				ballTrajectory[k][1] = targetY + (165 - targetY) * k / ballSpeed;
				if (ballTrajectory[k][0] > maxX[k]) {
					ballTrajectory[k][0] = maxX[k];
				} else if (ballTrajectory[k][0] < minX[k]) {
					ballTrajectory[k][0] = minX[k];
				}

				// 记录球到达球瓶区时的横坐标
				if (ballTrajectory[k][1] <= 45) {
					if (ballStartX <= 24) {
						targetXStart = ballTrajectory[k][0] + 4;
					} else if (24 < ballStartX && ballStartX < 152) {
						targetXStart = ballTrajectory[k][0];
					} else if (152 <= ballStartX) {
						targetXStart = ballTrajectory[k][0] - 4;
					}
				}
			}

		} else {
			// 抛物线轨迹
			int heightRange = 165 - targetY;
			for (int k = 0; k <= ballSpeed; k++) {
				// Height grows with the square of the step: ballSpeed 10, targetY 20 and k 5 give
				// 20 + 145 * 25 / 100 = 56.
				arcY[k] = targetY + heightRange * k * (k - 0) / (ballSpeed * (ballSpeed - 0));
				// Lane edges follow the arc height: y -12 gives 86..90 and y 165 gives 5..171.
				maxX[k] = (arcY[k] + 12) * 81 / 177 + 90;
				minX[k] = (arcY[k] + 12) * -81 / 177 + 86;
			}
			for (int k = 0; k <= ballSpeed; k++) {
				if (targetX <= ballStartX) {
					ballTrajectory[k][0] = targetX + (ballStartX - targetX) * k / ballSpeed;
				} else if (targetX > ballStartX) {
					ballTrajectory[k][0] = targetX - (targetX - ballStartX) * k / ballSpeed;
				}
				ballTrajectory[k][1] = targetY + heightRange * k * (k - 0) / (ballSpeed * (ballSpeed - 0));

				// 超出范围时贴边
				if (ballTrajectory[k][0] > maxX[k]) {
					ballTrajectory[k][0] = maxX[k];
					ballTrajectory[k][1] = arcY[k];
				} else if (ballTrajectory[k][0] < minX[k]) {
					ballTrajectory[k][0] = minX[k];
					ballTrajectory[k][1] = arcY[k];
				}

				// 记录球到达球瓶区时的横坐标
				if (ballTrajectory[k][1] <= 45) {
					if (112 < ballStartX) {
						targetXStart = ballTrajectory[k][0];
					}
					// A ballStartX above 112 keeps the plain x, and below 64 the last branch keeps
					// it as well.
					if (88 < ballStartX && ballStartX <= 112) {
						targetXStart = ballTrajectory[k][0] + 4;
					} else if (ballStartX == 88) {
						targetXStart = ballTrajectory[k][0];
					} else if (64 <= ballStartX && ballStartX < 88) {
						targetXStart = ballTrajectory[k][0] - 4;
					} else if (ballStartX < 72) {
						targetXStart = ballTrajectory[k][0];
					}
				}
			}
		}
		// Maps the x where the ball enters the pin area to a pin-area x: targetXStart 88 gives
		// (3960 - 2916) / 12 = 87. If no step reached y 45 or less, targetXStart stays 0, this
		// gives -243 and the throw counts as a left gutter.
		ballTarget = (45 * targetXStart - 2916) / 12;
		gutterSide = 0;
		// Only targetXStart 72 to 105 stays in the lane: 71 gives 23 and 106 gives 154.
		if (ballTarget < 25) {
			gutterSide = 1;
		} else if (ballTarget > 150) {
			gutterSide = 2;
		}
	}

	// 绘制球的当前位置
	private void drawTopCard(Graphics g) {
		int frame = 0;
		int size = 0;
		// 依据球的纵坐标选择缩放帧和尺寸
		if (164 < ballTrajectory[ballSpeed][1]) {
			frame = 0;
			size = 35;
		} else if (133 < ballTrajectory[ballSpeed][1] && ballTrajectory[ballSpeed][1] <= 164) {
			frame = 1;
			size = 31;
		} else if (106 < ballTrajectory[ballSpeed][1] && ballTrajectory[ballSpeed][1] <= 133) {
			frame = 2;
			size = 27;
		} else if (83 < ballTrajectory[ballSpeed][1] && ballTrajectory[ballSpeed][1] <= 106) {
			frame = 4;
			size = 20;
		} else if (63 < ballTrajectory[ballSpeed][1] && ballTrajectory[ballSpeed][1] <= 83) {
			frame = 6;
			size = 16;
		} else if (45 < ballTrajectory[ballSpeed][1] && ballTrajectory[ballSpeed][1] <= 63) {
			frame = 8;
			size = 12;
		} else if (29 < ballTrajectory[ballSpeed][1] && ballTrajectory[ballSpeed][1] <= 45) {
			frame = 9;
			size = 10;
		} else if (15 < ballTrajectory[ballSpeed][1] && ballTrajectory[ballSpeed][1] <= 29) {
			frame = 9;
			size = 10;
		}

		// 依据背景序号选择背景图
		int skyIndex = 0;
		// A backgroundIndex outside 0 to 3 leaves skyIndex 0.
		switch (backgroundIndex) {
			case 0:
				skyIndex = 35;
				break;
			case 1:
				skyIndex = 41;
				break;
			case 2:
				skyIndex = 42;
				break;
			case 3:
				skyIndex = 43;
				break;
		}
		// Reads row ballSpeed + 1, which layoutCards never writes, so the trajectory array needs
		// at least ballSpeed + 2 rows.
		if (ballTrajectory[ballSpeed + 1][1] > 0) {
			// Repaints a 35-pixel band of the background at that row, then draws the ball over it.
			drawClippedImage(g, 0, ballTrajectory[ballSpeed + 1][1], images[skyIndex], 0, ballTrajectory[ballSpeed + 1][1], w, 35);
			drawBadge(g, frame, size, ballTrajectory[ballSpeed][0], ballTrajectory[ballSpeed][1]);
		}
	}

	// 按当前玩家的球样式绘制指定缩放帧
	private void drawBadge(Graphics g, int frame, int size, int x, int y) {
		// X start of each scaled frame in images[23]. The gaps 36, 32, 28 and so on give each
		// frame's width, and each ball style is a 36-pixel row.
		int[] offsets = new int[11];
		offsets[1] = 36;
		offsets[2] = 68;
		offsets[3] = 96;
		offsets[4] = 120;
		offsets[5] = 141;
		offsets[6] = 160;
		offsets[7] = 177;
		offsets[8] = 192;
		offsets[9] = 205;
		offsets[10] = 216;

		// Player 0 takes its row from lastSelect, any other player from rightFrame.
		if (currentPlayer == 0) {
			drawClippedImage(g, x - size / 2, y, images[23], offsets[frame], lastSelect * 36, size, size);
			return;
		}
		drawClippedImage(g, x - size / 2, y, images[23], offsets[frame], rightFrame * 36, size, size);
	}

	// 按级别绘制球的缩放帧
	private void drawBadgeLevel(Graphics g, int x, int y, int level) {
		// Levels other than 1 to 3 draw nothing.
		switch (level) {
			case 1:
				drawBadge(g, 2, 27, x, y);
				return;
			case 2:
				drawBadge(g, 3, 23, x, y);
				return;
			case 3:
				drawBadge(g, 4, 20, x, y);
				break;
		}
	}

	// 绘制球瓶与球
	private void drawPlayers(Graphics g) {
		// X offsets of each pin frame in images[10]. Frame 4 is 14 wide and 48 tall, frames 0 and
		// 8 are 48 wide and 14 tall. Frames 9 and 10 repeat frame 4.
		int[] columns = new int[11];
		columns[1] = 48;
		columns[2] = 94;
		columns[3] = 131;
		columns[4] = 155;
		columns[5] = 169;
		columns[6] = 193;
		columns[7] = 230;
		columns[8] = 276;
		columns[9] = 155;
		columns[10] = 155;

		// 球瓶各帧的宽高
		int[][] pinSizes = {
				{48, 14},
				{46, 24},
				{37, 37},
				{24, 46},
				{14, 48},
				{24, 46},
				{37, 37},
				{46, 24},
				{48, 14},
				{14, 48},
				{14, 48}
		};
		int i;
		// Frames are clamped to 0 to 8 before they index columns and pinSizes.
		for (i = 10; i >= 1; i--) {
			if (frameIndex[i] < 0) {
				frameIndex[i] = 0;
			} else if (frameIndex[i] > 8) {
				frameIndex[i] = 8;
			}
		}
		switch (gutterSide) {
			case 1:
			case 2:
				// In a gutter the ball runs along the edge. activePin 0 puts it at (-9, 59) on the
				// left or (185, 59) on the right, and each step moves it 8 pixels in and 8 up.
				drawBadgeLevel(g, gutterSide == 1 ? -9 + activePin * 8 : 185 - activePin * 8, 59 - activePin * 8, activePin < 3 ? 1 : 2);
				if (frameScore == 1) {
					// Pins are drawn from 10 down to 1, so pin 1 ends up over the others.
					for (i = 10; i >= 1; i--) {
						drawClippedImage(g, leftBounds[i] + offsetX[i], rowSpacings[i] + offsetY[i], images[10], columns[frameIndex[i]], 0, pinSizes[frameIndex[i]][0], pinSizes[frameIndex[i]][1]);
					}
					return;
				} else if (frameScore == 2) {
					for (i = 10; i >= 1; i--) {
						if (passedFlags[i] == 0) {
							drawClippedImage(g, leftBounds[i] + offsetX[i], rowSpacings[i] + offsetY[i], images[10], columns[frameIndex[i]], 0, pinSizes[frameIndex[i]][0], pinSizes[frameIndex[i]][1]);
						}

					}
					return;
				}
				break;
			default:
				if (frameScore == 1) {
					switch (activePin) {
						case 0:
						case 1:
							for (i = 10; i >= 1; i--) {
								drawClippedImage(g, leftBounds[i] + offsetX[i], rowSpacings[i] + offsetY[i], images[10], columns[frameIndex[i]], 0, pinSizes[frameIndex[i]][0], pinSizes[frameIndex[i]][1]);
							}
							drawBadgeLevel(g, ballTarget, 59 - activePin * 8, 1);
							return;
						// 球位于前三个球瓶之间
						case 2:
						case 3:
							// The ball is drawn between pins 4 to 10 and pins 1 to 3, so it passes
							// behind the front three.
							for (i = 10; i >= 4; i--) {
								drawClippedImage(g, leftBounds[i] + offsetX[i], rowSpacings[i] + offsetY[i], images[10], columns[frameIndex[i]], 0, pinSizes[frameIndex[i]][0], pinSizes[frameIndex[i]][1]);
							}
							drawBadgeLevel(g, ballTarget, 59 - activePin * 8, 2);
							for (i = 3; i >= 1; i--) {
								drawClippedImage(g, leftBounds[i] + offsetX[i], rowSpacings[i] + offsetY[i], images[10], columns[frameIndex[i]], 0, pinSizes[frameIndex[i]][0], pinSizes[frameIndex[i]][1]);
							}
							return;
						case 4:
							// At activePin 4 the ball is drawn first and every pin covers it.
							drawBadgeLevel(g, ballTarget, 59 - activePin * 8, 3);
							for (i = 10; i >= 1; i--) {
								drawClippedImage(g, leftBounds[i] + offsetX[i], rowSpacings[i] + offsetY[i], images[10], columns[frameIndex[i]], 0, pinSizes[frameIndex[i]][0], pinSizes[frameIndex[i]][1]);
							}
							return;
						default:
							for (i = 10; i >= 1; i--) {
								drawClippedImage(g, leftBounds[i] + offsetX[i], rowSpacings[i] + offsetY[i], images[10], columns[frameIndex[i]], 0, pinSizes[frameIndex[i]][0], pinSizes[frameIndex[i]][1]);
							}
							return;
					}
				}
				// On the second ball only pins with passedFlags 0 are shown, and the ball goes on
				// top.
				if (frameScore == 2) {
					for (i = 10; i >= 1; i--) {
						if (passedFlags[i] == 0) {
							drawClippedImage(g, leftBounds[i] + offsetX[i], rowSpacings[i] + offsetY[i], images[10], columns[frameIndex[i]], 0, pinSizes[frameIndex[i]][0], pinSizes[frameIndex[i]][1]);
						}
					}
					drawBadgeLevel(g, ballTarget, 59 - activePin * 8, activePin < 3 ? 1 : 2);
				}
				break;
		}
	}

	// 依据被击中球瓶的位移标记连带的球瓶
	private void recordHint(int pin, int shift, int depth) {
		// Each mark stores the pin number in its own slot, so a nonzero entry flags that pin.
		// levelA is used when frameScore is 1 and doubleHints otherwise, except for pin 5, which
		// always writes levelA. A positive shift means the pin moved right.
		if (pin == 1) {
			if (frameScore == 1) {
				if (shift > 0) {
					levelA[3] = 3;
					return;
				}
				levelA[2] = 2;
				return;
			}
			if (shift > 0) {
				doubleHints[3] = 3;
				if (depth > 15) {
					doubleHints[6] = 6;
					return;
				}
			} else {
				doubleHints[2] = 2;
				if (depth > 15) {
					doubleHints[4] = 4;
					return;
				}
			}
		} else if (pin == 2) {
			if (frameScore == 1) {
				if (depth <= dropAmount) {
					if (shift > 0) {
						levelA[3] = 3;
						levelA[5] = 5;
						return;
					}
					levelA[4] = 4;
					return;
				}
				if (shift > 0) {
					levelA[3] = 3;
					return;
				}
			} else if (depth <= dropAmount) {
				if (shift > 0) {
					doubleHints[3] = 3;
					doubleHints[5] = 5;
					if (10 < depth && depth <= 15) {
						if (shift > 10) {
							doubleHints[6] = 6;
							return;
						}
					} else if (depth > 15) {
						if (shift > 10) {
							doubleHints[9] = 9;
						}
						if (shift > 15) {
							doubleHints[10] = 10;
							return;
						}
					}
				} else {
					doubleHints[4] = 4;
					if (depth > 15) {
						doubleHints[7] = 7;
						return;
					}
				}
			} else if (shift > 0) {
				doubleHints[3] = 3;
				return;
			}

		} else if (pin == 3) {
			if (frameScore == 1) {
				if (depth <= dropAmount) {
					if (shift >= 0) {
						levelA[6] = 6;
						return;
					}
					levelA[2] = 2;
					levelA[5] = 5;
					return;
				}
				if (shift < 0) {
					levelA[2] = 2;
					return;
				}
			} else if (depth <= dropAmount) {
				if (shift >= 0) {
					doubleHints[6] = 6;
					if (depth > 15) {
						doubleHints[10] = 10;
						return;
					}
				} else {
					doubleHints[2] = 2;
					doubleHints[5] = 5;
					if (10 < depth && depth <= 15) {
						if (shift > 10) {
							doubleHints[4] = 4;
							return;
						}
					} else if (depth > 15) {
						if (shift > 10) {
							doubleHints[8] = 8;
						}
						if (shift > 15) {
							doubleHints[7] = 7;
							return;
						}
					}
				}
			} else if (shift < 0) {
				doubleHints[2] = 2;
				return;
			}

		} else if (pin == 4) {
			if (frameScore == 1) {
				if (depth <= dropAmount) {
					if (shift > 0) {
						levelA[8] = 8;
						return;
					}
					levelA[7] = 7;
					return;
				}
				if (shift > 5) {
					levelA[8] = 8;
					levelA[5] = 5;
					return;
				}
			} else if (depth <= dropAmount) {
				if (shift <= 0) {
					doubleHints[7] = 7;
					return;
				}
				doubleHints[8] = 8;
				if (depth > 10) {
					if (shift > 10) {
						doubleHints[9] = 9;
					}
					if (shift > 15) {
						doubleHints[10] = 10;
						return;
					}
				}
			} else if (shift > 5) {
				doubleHints[8] = 8;
				doubleHints[5] = 5;
				return;
			}

		} else if (pin == 5) {
			if (shift > 0) {
				levelA[9] = 9;
				if (shift > 5) {
					levelA[6] = 6;
					return;
				}
			} else {
				levelA[8] = 8;
				if (shift < -5) {
					levelA[4] = 4;
					return;
				}
			}

		} else if (pin == 6) {
			if (frameScore == 1) {
				if (depth < dropAmount) {
					if (shift >= 0) {
						levelA[10] = 10;
						return;
					}
					levelA[9] = 9;
					return;
				}
				if (shift < -5) {
					levelA[5] = 5;
					levelA[9] = 9;
					return;
				}
			} else if (depth < dropAmount) {
				if (shift >= 0) {
					doubleHints[10] = 10;
					return;
				}
				doubleHints[9] = 9;
				if (depth > 10) {
					if (shift > 10) {
						doubleHints[8] = 8;
					}
					if (shift > 15) {
						doubleHints[7] = 7;
						return;
					}
				}
			} else if (shift < -5) {
				doubleHints[5] = 5;
				doubleHints[9] = 9;
				return;
			}

		} else if (pin == 7) {
			if (frameScore == 1) {
				if (shift > 7) {
					levelA[8] = 8;
					return;
				}
			} else if (shift > 7) {
				doubleHints[8] = 8;
				return;
			}

		} else if (pin == 8) {
			if (frameScore == 1) {
				if (shift > 7) {
					levelA[9] = 9;
					return;
				}
				if (shift < -7) {
					levelA[7] = 7;
					return;
				}
			} else {
				if (shift > 7) {
					doubleHints[9] = 9;
					return;
				}
				if (shift < -7) {
					doubleHints[7] = 7;
					return;
				}
			}

		} else if (pin == 9) {
			if (frameScore == 1) {
				if (shift > 7) {
					levelA[10] = 10;
					return;
				}
				if (shift < -7) {
					levelA[8] = 8;
					return;
				}
			} else {
				if (shift > 7) {
					doubleHints[10] = 10;
					return;
				}
				if (shift < -7) {
					doubleHints[8] = 8;
					return;
				}
			}

		} else if (pin == 10) {
			if (frameScore == 1) {
				if (shift < -7) {
					levelA[9] = 9;
					return;
				}
			} else if (shift < -7) {
				doubleHints[9] = 9;
			}
		}

	}

	// 依据球瓶帧的变化随机生成纵向位移
	private int randomOffset(int i) {
		// The further the new frame is from the old one in pinLimits, the larger the drop: going
		// from 4 to 0 or 8 gives 29 to 34. Any pair not listed gives 0.
		int offset = 0;
		if (pinLimits[i] == 4) {
			if (frameIndex[i] == 3 || frameIndex[i] == 5) {
				offset = Math.abs(random.nextInt()) % 3;
			} else if (frameIndex[i] == 2 || frameIndex[i] == 6) {
				offset = (Math.abs(random.nextInt()) % 6) + 6;
			} else if (frameIndex[i] == 1 || frameIndex[i] == 7) {
				offset = (Math.abs(random.nextInt()) % 6) + 19;
			} else if (frameIndex[i] == 0 || frameIndex[i] == 8) {
				offset = (Math.abs(random.nextInt()) % 6) + 29;
			}
		} else if (pinLimits[i] == 3 || pinLimits[i] == 5) {
			if (frameIndex[i] == 2 || frameIndex[i] == 6) {
				offset = (Math.abs(random.nextInt()) % 6) + 4;
			} else if (frameIndex[i] == 1 || frameIndex[i] == 7) {
				offset = (Math.abs(random.nextInt()) % 6) + 17;
			} else if (frameIndex[i] == 0 || frameIndex[i] == 8) {
				offset = (Math.abs(random.nextInt()) % 6) + 27;
			}
		} else if (pinLimits[i] == 2 || pinLimits[i] == 6) {
			if (frameIndex[i] == 1 || frameIndex[i] == 7) {
				offset = (Math.abs(random.nextInt()) % 6) + 8;
			} else if (frameIndex[i] == 0 || frameIndex[i] == 8) {
				offset = (Math.abs(random.nextInt()) % 6) + 18;
			}
		} else if (pinLimits[i] == 1 || pinLimits[i] == 7) {
			if (frameIndex[i] == 0 || frameIndex[i] == 8) {
				offset = (Math.abs(random.nextInt()) % 6) + 5;
			}
		} else if (pinLimits[i] == 0) {
			offset = 0;
		}
		return offset;
	}

	// 随机移动被击中的球瓶
	private void moveCard(int i) {
		// Shift and fall limits are 3 to 14, and the offsets below add 0 up to the limit minus 1.
		int maxShift = Math.abs(random.nextInt()) % 12 + 3;
		int maxFall = Math.abs(random.nextInt()) % 12 + 3;
		if (ballStartY == 1) {
			dropAmount = 0;
		} else {
			// dropAmount is never positive: 0 when ballStartY is 1, else -1 to -8. recordHint
			// compares the pin's fallSpeed with it.
			dropAmount = -(Math.abs(random.nextInt()) % 8 + 1);
		}
		// After two earlier frames with frameBallsC 1, shift and fall limits become 2 to 12 and
		// the drop -1 to -10. frameIdx above 2 keeps frameIdx - 2 at 1 or more.
		if (frameIdx > 2 && frameBallsC[frameIdx - 2] == 1 && frameBallsC[frameIdx - 1] == 1) {
			maxShift = Math.abs(random.nextInt()) % 11 + 2;
			maxFall = Math.abs(random.nextInt()) % 11 + 2;
			dropAmount = -(Math.abs(random.nextInt()) % 10 + 1);
		}
		if (i == 1) {
			// Overwrites ballTarget with the limit for this pin's row, and drawPlayers later draws
			// the ball at this x.
			ballTarget = aimLimit;
		} else if (2 <= i && i <= 3) {
			ballTarget = limitSecond;
		} else if (4 <= i && i <= 6) {
			ballTarget = limitThird;
		} else if (7 <= i && i <= 10) {
			ballTarget = curveAmount;
		}
		if (ballTarget < leftBounds[i] + 7) {
			if (pinLimits[i] == 4 || pinLimits[i] == 3) {
				frameIndex[i] = Math.abs(random.nextInt()) % 5 + 2;
				// randomOffset compares the old frame in pinLimits with the new frameIndex, so it
				// must run after frameIndex is set and before pinLimits is updated.
				offsetY[i] += randomOffset(i);
				// If the random frame equals the previous one, it steps one further so the pin
				// keeps falling, e.g. 4 becomes 3.
				if (frameIndex[i] == pinLimits[i]) {
					pinLimits[i] = pinLimits[i] - 1;
				} else {
					pinLimits[i] = frameIndex[i];
				}
			} else if (pinLimits[i] == 0) {
				frameIndex[i] = 0;
				pinLimits[i] = frameIndex[i];
			} else {
				// Picks a frame from 0 to pinLimits, so a pin on this side only tips further
				// toward frame 0.
				frameIndex[i] = Math.abs(random.nextInt()) % (pinLimits[i] + 1) + 0;
				offsetY[i] += randomOffset(i);
				pinLimits[i] = frameIndex[i];
			}
			offsetX[i] += (Math.abs(random.nextInt()) % (maxShift - 0) + 0);
		} else {
			if (pinLimits[i] == 4 || pinLimits[i] == 5) {
				frameIndex[i] = Math.abs(random.nextInt()) % 3 + 4;
				offsetY[i] += randomOffset(i);
				// Same rule toward frame 8: 4 becomes 5 and 5 becomes 6.
				if (frameIndex[i] == pinLimits[i]) {
					pinLimits[i] = pinLimits[i] + 1;
				} else {
					pinLimits[i] = frameIndex[i];
				}
			} else if (pinLimits[i] == 8) {
				frameIndex[i] = 8;
				pinLimits[i] = frameIndex[i];
			} else {
				// Picks a frame from pinLimits to 8, so a pin on this side only tips further
				// toward frame 8.
				frameIndex[i] = Math.abs(random.nextInt()) % (9 - pinLimits[i]) + pinLimits[i];
				offsetY[i] += randomOffset(i);
				pinLimits[i] = frameIndex[i];
			}
			offsetX[i] -= (Math.abs(random.nextInt()) % (maxShift - 0) + 0);
		}
		// fallSpeed only decreases here, and recordHint sees offsets summed over all hits so far.
		fallSpeed[i] -= (Math.abs(random.nextInt()) % (maxFall - 0) + 0);
		recordHint(i, offsetX[i], fallSpeed[i]);
	}

	// 移动被击中的球瓶后重绘
	private void updateAndDraw(Graphics g) {
		int i;
		// changed ends as 1 only if at least one pin moved during this call.
		changed = 0;
		for (i = 0; i <= 10; i++) {
			if (frameScore == 1) {
				// On the first ball every listed pin moves. With activePin 5, its slot in
				// passedFlags is set to its index.
				if (bricks[i] != 0) {
					moveCard(bricks[i]);
					changed = 1;
					if (activePin == 5) {
						passedFlags[i] = i;
					}
				}
			} else {
				// On the second ball, pins already flagged in passedFlags stay still.
				if (passedFlags[i] == 0) {
					if (bricks[i] > 0) {
						moveCard(bricks[i]);
						changed = 1;
					}
				}
			}
		}
		drawPlayers(g);
	}

}
