package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

// Bowling game canvas: draws the score cells, the frame totals and the status panels.
public final class BowlingCanvas extends Canvas implements Runnable, PlayerListener {
	public GameResources resources;
	private int anim = 0;
	public int[][] grid;
	
	public int screenWidth;
	public int screenHeight;
	public final int bottomMargin;
	public Font font;
	public Font font2;
	public Font fontSmall;
	public int anchorFlags;
	public int anchorCenter;
	
	private Image[] images;
	private int playMode;
	private int currentPlayer2;
	private int ballX;
	private int ballY;
	private int backgroundIndex;
	private int frameIdx;
	private int[] baseA;
	private int[] baseB;
	private int[] baseC;
	private int[] frameScoresD;
	private int[] frameBallsA;
	private int[] frameBallsB;
	private int[] frameBallsC;
	private int[] frameBallsD;
	private int cpuFrameIdx;
	private int[] countA;
	private int[] countB;
	private int[] countC;
	private int[] frameTotalsA;
	private int[] frameTotalsB;
	private int[] frameTotalsC;
	private int[] cpuStrikeFlags;
	private int[] cpuSpareFlags;
	private int ballEndX;
	private int ballEndY;

	public final void hideNotify() {}

	// Cell positions of the first ball, the second ball and the tenth frame's third ball.
	private static final int[][] firstBallCells;
	private static final int[][] secondBallCells;
	private static final int[][] thirdBallCell;

	/**
	 * Redraws the ball cells and frame totals for the sheet kept in countA/countB/countC, for
	 * frames 0 through cpuFrameIdx. The tenth frame is drawn separately after the loop.
	 */
	private void drawCells(Graphics g) {
		int imgIdx;
		// Selects which digit strip the ball counts are cut from, based on backgroundIndex.
		if (backgroundIndex == 0 || backgroundIndex == 3) {
			imgIdx = 37;
		} else {
			imgIdx = 25;
		}
		for (int i = 0; i <= cpuFrameIdx; i++) {
			if (i != 9) {
				if (cpuStrikeFlags[i] == 1) {
					// A strike mark is drawn 3 px up and left of the second-ball cell, and the
					// first-ball cell stays empty.
					g.drawImage(images[13], secondBallCells[i][0] - 3, secondBallCells[i][1] - 3, anchorFlags);
				} else if (cpuSpareFlags[i] == 1) {
					// Digit glyphs are 6x7 and sit at x = count * 6 in the strip, so a count of 7
					// reads from x 42. A zero reads from x 60, not from x 0.
					if (countA[i] == 0) {
						drawClippedImage(g, firstBallCells[i][0], firstBallCells[i][1], images[imgIdx],
								60, 0, 6, 7);
					} else {
						drawClippedImage(g, firstBallCells[i][0], firstBallCells[i][1], images[imgIdx],
								countA[i] * 6, 0, 6, 7);
					}
					g.drawImage(images[14], secondBallCells[i][0] - 3, secondBallCells[i][1] - 3, anchorFlags);
				} else {
					if (countA[i] == 0) {
						drawClippedImage(g, firstBallCells[i][0], firstBallCells[i][1], images[imgIdx],
								60, 0, 6, 7);
					} else {
						drawClippedImage(g, firstBallCells[i][0], firstBallCells[i][1], images[imgIdx],
								countA[i] * 6, 0, 6, 7);
					}
					if (countB[i] == 0) {
						drawClippedImage(g, secondBallCells[i][0], secondBallCells[i][1], images[imgIdx],
								60, 0, 6, 7);
					} else {
						drawClippedImage(g, secondBallCells[i][0], secondBallCells[i][1],
								images[imgIdx], countB[i] * 6, 0, 6, 7);
					}
				}
			}
			// A frame's total is drawn when the frame is open. A bonus frame's total is drawn only
			// once a later frame completes its bonus: one frame back after a strike or spare, two
			// frames back after two strikes in a row.
			if (cpuStrikeFlags[i] == 0 && cpuSpareFlags[i] == 0) {
				if (i == 0) {
					// computeTotalsB never writes frameTotalsC[0] for frame 0, so it is copied
					// here. Without this copy an open first frame shows a stale total.
					frameTotalsC[i] = frameTotalsB[i];
				}
				drawNumber(g, i, frameTotalsC[i]);
				if (i > 0 && (cpuStrikeFlags[i - 1] == 1 || cpuSpareFlags[i - 1] == 1)) {
					drawNumber(g, i - 1, frameTotalsC[i - 1]);
					if (i > 1) {
						if (cpuStrikeFlags[i - 1] == 1 && cpuStrikeFlags[i - 2] == 1) {
							drawNumber(g, i - 2, frameTotalsC[i - 2]);
						}
					}
				}
			} else if (cpuSpareFlags[i] == 1) {
				if (i > 0) {
					if (cpuSpareFlags[i - 1] == 1 || cpuStrikeFlags[i - 1] == 1) {
						drawNumber(g, i - 1, frameTotalsC[i - 1]);
						if (i > 1) {
							if (cpuStrikeFlags[i - 1] == 1 && cpuStrikeFlags[i - 2] == 1) {
								drawNumber(g, i - 2, frameTotalsC[i - 2]);
							}
						}
					}
				}
			} else if (cpuStrikeFlags[i] == 1) {
				if (i > 0) {
					if (cpuSpareFlags[i - 1] == 1) {
						drawNumber(g, i - 1, frameTotalsC[i - 1]);
					}
					if (i > 1) {
						if (cpuStrikeFlags[i - 1] == 1 && cpuStrikeFlags[i - 2] == 1) {
							drawNumber(g, i - 2, frameTotalsC[i - 2]);
						}
					}
				}
			}
		}
		// The tenth frame's three cells are drawn here, because the loop above skips i == 9.
		if (cpuFrameIdx == 9) {
			// In the two-player modes this outlines a 37x25 tenth-frame box. Dividers at x 130 and
			// 143 split its top 13 px into three ball cells. rowY selects the panel.
			if (playMode == 1 || playMode == 2) {
				int rowY;
				if (currentPlayer2 == 1) {
					rowY = 71;
				} else {
					rowY = 144;
				}
				g.setColor(16777215);
				g.drawRect(118, 25 + rowY, 37, 25);
				g.drawLine(130, 25 + rowY, 130, 38 + rowY);
				g.drawLine(143, 25 + rowY, 143, 38 + rowY);
				g.drawLine(130, 38 + rowY, 155, 38 + rowY);
			}
			if (countA[9] == 10) {
				g.drawImage(images[13], firstBallCells[9][0] - 3, firstBallCells[9][1] - 3, anchorFlags);
				if (countB[9] == 10) {
					g.drawImage(images[13], secondBallCells[9][0] - 3, secondBallCells[9][1] - 3, anchorFlags);
					if (countC[9] == 10) {
						g.drawImage(images[13], thirdBallCell[0][0] - 3, thirdBallCell[0][1] - 3, anchorFlags);
					} else if (ballEndX != 3) {
						if (countC[9] == 0) {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], 60, 0, 6, 7);
						} else {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], countC[9] * 6, 0, 6, 7);
						}
					}
				} else if (ballEndX == 4) {
					if (countB[9] == 0) {
						drawClippedImage(g, secondBallCells[9][0], secondBallCells[9][1], images[imgIdx],
								60, 0, 6, 7);
					} else {
						drawClippedImage(g, secondBallCells[9][0], secondBallCells[9][1], images[imgIdx],
								countB[9] * 6, 0, 6, 7);
					}
					if (countB[9] + countC[9] == 10) {
						g.drawImage(images[14], thirdBallCell[0][0] - 3, thirdBallCell[0][1] - 3, anchorFlags);
					} else {
						if (countC[9] == 0) {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], 60, 0, 6, 7);
						} else {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], countC[9] * 6, 0, 6, 7);
						}
					}
				}
			} else {
				if (countA[9] == 0) {
					drawClippedImage(g, firstBallCells[9][0], firstBallCells[9][1], images[imgIdx], 60,
							0, 6, 7);
				} else {
					drawClippedImage(g, firstBallCells[9][0], firstBallCells[9][1], images[imgIdx],
							countA[9] * 6, 0, 6, 7);
				}
				// A spare on the first two balls shows the spare mark, and the third ball follows
				// the same rules as above.
				if (countA[9] + countB[9] == 10) {
					g.drawImage(images[14], secondBallCells[9][0] - 3, secondBallCells[9][1] - 3, anchorFlags);
					if (countC[9] == 10) {
						g.drawImage(images[13], thirdBallCell[0][0] - 3, thirdBallCell[0][1] - 3, anchorFlags);
					} else if (ballEndX != 3) {
						if (countC[9] == 0) {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], 60, 0, 6, 7);
						} else {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], countC[9] * 6, 0, 6, 7);
						}
					}
				} else {
					if (countB[9] == 0) {
						drawClippedImage(g, secondBallCells[9][0], secondBallCells[9][1], images[imgIdx],
								60, 0, 6, 7);
					} else {
						drawClippedImage(g, secondBallCells[9][0], secondBallCells[9][1], images[imgIdx],
								countB[9] * 6, 0, 6, 7);
					}
				}
			}
			// The tenth-frame total is drawn only when ballEndX is 4.
			if (ballEndX == 4) {
				drawNumber(g, 9, frameTotalsC[9]);
			}
		}
	}

	/**
	 * Computes the running totals for the baseA/baseB/baseC sheet, using the same steps and write
	 * order as computeTotalsB. It recomputes every frame from 0 up to frameIdx on each call.
	 */
	private void computeTotalsA() {
		for (int i = 0; i <= frameIdx; i++) {
			// For frame 9 this value is replaced further down by a sum that includes baseC.
			frameScoresD[i] = baseA[i] + baseB[i];
			if (i == 0) {
				frameBallsA[i] = 0 + frameScoresD[i];
			} else if (1 <= i && i <= 8) {
				// frameBallsC and frameBallsD act as the strike and spare flags (value 1).
				// frameBallsA is the provisional running total and frameBallsB the final one.
				if (frameBallsC[i] == 1) {
					if (frameBallsC[i - 1] == 1) {
						if (i >= 2) {
							if (frameBallsC[i - 2] == 1) {
								frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1] + frameScoresD[i];
							} else if (frameBallsD[i - 2] == 1) {
								frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1];
							}
							frameBallsA[i - 1] = frameBallsB[i - 2] + frameScoresD[i - 1];
						}
						frameBallsB[i - 1] = frameBallsA[i - 1] + frameScoresD[i];
						frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
					} else if (frameBallsD[i - 1] == 1) {
						if (i >= 2) {
							if (frameBallsC[i - 2] == 1) {
								frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1];
							} else if (frameBallsD[i - 2] == 1) {
								frameBallsB[i - 2] = frameBallsA[i - 2] + baseA[i - 1];
							}
							frameBallsA[i - 1] = frameBallsB[i - 2] + frameScoresD[i - 1];
						}
						frameBallsB[i - 1] = frameBallsA[i - 1] + frameScoresD[i];
						frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
					} else {
						frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
					}
				} else if (frameBallsD[i] == 1) {
					if (frameBallsC[i - 1] == 1) {
						if (i >= 2) {
							if (frameBallsC[i - 2] == 1) {
								frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1] + baseA[i];
							} else if (frameBallsD[i - 2] == 1) {
								frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1];
							}
							frameBallsA[i - 1] = frameBallsB[i - 2] + frameScoresD[i - 1];
						}
						frameBallsB[i - 1] = frameBallsA[i - 1] + frameScoresD[i];
						frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
					} else if (frameBallsD[i - 1] == 1) {
						if (i >= 2) {
							if (frameBallsC[i - 2] == 1) {
								frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1];
							} else if (frameBallsD[i - 2] == 1) {
								frameBallsB[i - 2] = frameBallsA[i - 2] + baseA[i - 1];
							}
							frameBallsA[i - 1] = frameBallsB[i - 2] + frameScoresD[i - 1];
						}
						frameBallsB[i - 1] = frameBallsA[i - 1] + baseA[i];
						frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
					} else {
						frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
					}
				} else if (frameBallsC[i - 1] == 1) {
					if (i >= 2) {
						if (frameBallsC[i - 2] == 1) {
							frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1] + baseA[i];
						} else if (frameBallsD[i - 2] == 1) {
							frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1];
						}
						frameBallsA[i - 1] = frameBallsB[i - 2] + frameScoresD[i - 1];
					}
					frameBallsB[i - 1] = frameBallsA[i - 1] + frameScoresD[i];
					frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
					frameBallsB[i] = frameBallsA[i];
				} else if (frameBallsD[i - 1] == 1) {
					if (i >= 2) {
						if (frameBallsC[i - 2] == 1) {
							frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1];
						} else if (frameBallsD[i - 2] == 1) {
							frameBallsB[i - 2] = frameBallsA[i - 2] + baseA[i - 1];
						}
						frameBallsA[i - 1] = frameBallsB[i - 2] + frameScoresD[i - 1];
					}
					frameBallsB[i - 1] = frameBallsA[i - 1] + baseA[i];
					frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
					frameBallsB[i] = frameBallsA[i];
				} else {
					frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
					frameBallsB[i] = frameBallsA[i];
				}
			} else if (i == 9) {
				frameScoresD[i] = baseA[i] + baseB[i] + baseC[i];
				if (frameBallsC[i - 1] == 1) {
					if (frameBallsC[i - 2] == 1) {
						frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1] + baseA[i];
					} else if (frameBallsD[i - 2] == 1) {
						frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1];
					}
					frameBallsA[i - 1] = frameBallsB[i - 2] + frameScoresD[i - 1];
					frameBallsB[i - 1] = frameBallsA[i - 1] + baseA[i] + baseB[i];
					frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
				} else if (frameBallsD[i - 1] == 1) {
					if (frameBallsC[i - 2] == 1) {
						frameBallsB[i - 2] = frameBallsA[i - 2] + frameScoresD[i - 1];
					} else if (frameBallsD[i - 2] == 1) {
						frameBallsB[i - 2] = frameBallsA[i - 2] + baseA[i - 1];
					}
					frameBallsA[i - 1] = frameBallsB[i - 2] + frameScoresD[i - 1];
					frameBallsB[i - 1] = frameBallsA[i - 1] + baseA[i];
					frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
				} else {
					frameBallsA[i] = frameBallsB[i - 1] + frameScoresD[i];
				}
				frameBallsB[i] = frameBallsA[i];
			}
		}
	}

	/**
	 * Computes running totals for the countA/countB/countC sheet. frameTotalsA holds the frame's
	 * pins, frameTotalsB the provisional running total, and frameTotalsC the final total once any
	 * bonus is known. Every call recomputes from frame 0, so earlier frames are rewritten in
	 * order.
	 */
	private void computeTotalsB() {
		for (int i = 0; i <= cpuFrameIdx; i++) {
			frameTotalsA[i] = countA[i] + countB[i];
			if (i == 0) {
				// Frame 0 sets only the provisional total. Its final total comes from frame 1's
				// pass or from drawCells.
				frameTotalsB[i] = 0 + frameTotalsA[i];
			} else if (1 <= i && i <= 8) {
				// The write order matters. C[i-2] is written first, B[i-1] is built from it, then
				// C[i-1], then B[i]. Each step reads the value written just before it.
				if (cpuStrikeFlags[i] == 1) {
					if (cpuStrikeFlags[i - 1] == 1) {
						if (i >= 2) {
							if (cpuStrikeFlags[i - 2] == 1) {
								// Two strikes followed by 3 and 4 give C[0] = 10+10+3 = 23, C[1] =
								// 33+7 = 40 and C[2] = 47.
								frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1] + frameTotalsA[i];
							} else if (cpuSpareFlags[i - 2] == 1) {
								frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1];
							}
							frameTotalsB[i - 1] = frameTotalsC[i - 2] + frameTotalsA[i - 1];
						}
						frameTotalsC[i - 1] = frameTotalsB[i - 1] + frameTotalsA[i];
						frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
					} else if (cpuSpareFlags[i - 1] == 1) {
						if (i >= 2) {
							if (cpuStrikeFlags[i - 2] == 1) {
								frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1];
							} else if (cpuSpareFlags[i - 2] == 1) {
								// A spare's bonus is only the next frame's first ball.
								frameTotalsC[i - 2] = frameTotalsB[i - 2] + countA[i - 1];
							}
							frameTotalsB[i - 1] = frameTotalsC[i - 2] + frameTotalsA[i - 1];
						}
						frameTotalsC[i - 1] = frameTotalsB[i - 1] + frameTotalsA[i];
						frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
					} else {
						// When a strike follows an open frame, C[i] stays unwritten until a later
						// frame adds its bonus.
						frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
					}
				} else if (cpuSpareFlags[i] == 1) {
					if (cpuStrikeFlags[i - 1] == 1) {
						if (i >= 2) {
							if (cpuStrikeFlags[i - 2] == 1) {
								frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1] + countA[i];
							} else if (frameBallsD[i - 2] == 1) {
								frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1];
							}
							frameTotalsB[i - 1] = frameTotalsC[i - 2] + frameTotalsA[i - 1];
						}
						frameTotalsC[i - 1] = frameTotalsB[i - 1] + frameTotalsA[i];
						frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
					} else if (cpuSpareFlags[i - 1] == 1) {
						if (i >= 2) {
							if (cpuStrikeFlags[i - 2] == 1) {
								frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1];
							} else if (frameBallsD[i - 2] == 1) {
								frameTotalsC[i - 2] = frameTotalsB[i - 2] + countA[i - 1];
							}
							frameTotalsB[i - 1] = frameTotalsC[i - 2] + frameTotalsA[i - 1];
						}
						frameTotalsC[i - 1] = frameTotalsB[i - 1] + countA[i];
						frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
					} else {
						frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
					}
				} else if (cpuStrikeFlags[i - 1] == 1) {
					if (i >= 2) {
						if (cpuStrikeFlags[i - 2] == 1) {
							frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1] + countA[i];
						} else if (cpuSpareFlags[i - 2] == 1) {
							frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1];
						}
						frameTotalsB[i - 1] = frameTotalsC[i - 2] + frameTotalsA[i - 1];
					}
					frameTotalsC[i - 1] = frameTotalsB[i - 1] + frameTotalsA[i];
					frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
					frameTotalsC[i] = frameTotalsB[i];
				} else if (cpuSpareFlags[i - 1] == 1) {
					if (i >= 2) {
						if (cpuStrikeFlags[i - 2] == 1) {
							frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1];
						} else if (cpuSpareFlags[i - 2] == 1) {
							frameTotalsC[i - 2] = frameTotalsB[i - 2] + countA[i - 1];
						}
						frameTotalsB[i - 1] = frameTotalsC[i - 2] + frameTotalsA[i - 1];
					}
					// For a spare of 7 and 3 followed by 5 and 2: C[0] = 10+5 = 15, and B[1] =
					// C[1] = 22.
					frameTotalsC[i - 1] = frameTotalsB[i - 1] + countA[i];
					frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
					frameTotalsC[i] = frameTotalsB[i];
				} else {
					frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
					frameTotalsC[i] = frameTotalsB[i];
				}
			} else if (i == 9) {
				// The tenth frame counts all three balls and earns no further bonus, so its final
				// total equals its provisional total.
				frameTotalsA[i] = countA[i] + countB[i] + countC[i];
				if (cpuStrikeFlags[i - 1] == 1) {
					if (cpuStrikeFlags[i - 2] == 1) {
						frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1] + countA[i];
					} else if (cpuSpareFlags[i - 2] == 1) {
						frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1];
					}
					frameTotalsB[i - 1] = frameTotalsC[i - 2] + frameTotalsA[i - 1];
					// A strike in frame 8 takes its bonus from the tenth frame's first two balls.
					frameTotalsC[i - 1] = frameTotalsB[i - 1] + countA[i] + countB[i];
					frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
				} else if (cpuSpareFlags[i - 1] == 1) {
					if (cpuStrikeFlags[i - 2] == 1) {
						frameTotalsC[i - 2] = frameTotalsB[i - 2] + frameTotalsA[i - 1];
					} else if (cpuSpareFlags[i - 2] == 1) {
						frameTotalsC[i - 2] = frameTotalsB[i - 2] + countA[i - 1];
					}
					frameTotalsB[i - 1] = frameTotalsC[i - 2] + frameTotalsA[i - 1];
					frameTotalsC[i - 1] = frameTotalsB[i - 1] + countA[i];
					frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
				} else {
					frameTotalsB[i] = frameTotalsC[i - 1] + frameTotalsA[i];
				}
				frameTotalsC[i] = frameTotalsB[i];
			}
		}
	}

	/**
	 * Shows the strike, spare or zero-pin banner for the baseA sheet. It also redraws both score
	 * panels in the two-player modes.
	 */
	private void drawStatusLeft(Graphics g) {
		// Runs only when the current frame is a strike, a spare, or 0 + 0.
		if (frameBallsC[frameIdx] == 1 || frameBallsD[frameIdx] == 1
				|| (baseA[frameIdx] == 0 && baseB[frameIdx] == 0)) {
			if (playMode == 0) {
				paintBackground(g);
				drawTopPanel(g);
				setCellRows(0);
				drawCells2(g);
			} else if (playMode == 1 || playMode == 2) {
				drawBothPanels(g);
				// The current sheet's own cells are redrawn only on the first of the two passes.
				if (ballEndY == 0) {
					if (currentPlayer2 == 0) {
						setCellRows(0);
						drawCells2(g);
					} else {
						setCellRows(73);
						drawCells2(g);
					}
				}
				if (currentPlayer2 == 0) {
					setCellRows(73);
					// The decrement makes drawCells stop one frame early, and the value must be
					// restored right after. Anything that reads cpuFrameIdx in between sees the
					// lowered value.
					cpuFrameIdx--;
					drawCells(g);
					cpuFrameIdx++;
					// Player badges sit 27 px apart in the strip and are 26 px wide, so ballX = 2
					// reads from x 54.
					drawClippedImage(g, 7, 47, images[24], ballX * 27, 0, 26, 25);
					drawClippedImage(g, 7, 120, images[24], ballY * 27, 0, 26, 25);
				} else {
					setCellRows(0);
					// When cpuFrameIdx is 9 and frameIdx is 0 or 9, the other sheet is drawn in
					// full, without the decrement.
					if (cpuFrameIdx == 9 && (frameIdx == 0 || frameIdx == 9)) {
						drawCells(g);
					} else {
						cpuFrameIdx--;
						drawCells(g);
						cpuFrameIdx++;
					}
					drawClippedImage(g, 7, 47, images[24], ballY * 27, 0, 26, 25);
					drawClippedImage(g, 7, 120, images[24], ballX * 27, 0, 26, 25);
				}
			}
			// A ballX outside 0..3 leaves imgIdx at 0, so images[0] is clipped.
			int imgIdx = 0;
			switch (ballX) {
			case 0:
				imgIdx = 20;
				break;
			case 1:
				imgIdx = 22;
				break;
			case 2:
				imgIdx = 32;
				break;
			case 3:
				imgIdx = 34;
				break;
			default:
				break;
			}
			// The banner art is split across two passes. ballEndY 0 draws one slice of the strip
			// and ballEndY 1 draws another. Strike uses x 0 and 69, spare uses x 0 and 148, zero
			// uses x 216 and 282.
			if (frameBallsC[frameIdx] == 1) {
				g.drawImage(images[11], screenWidth / 2, 20, anchorCenter);
				if (ballEndY == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 56, 115, images[imgIdx], 0, 0, 68, images[imgIdx].getHeight());
					}
				} else if (ballEndY == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 54, 115, images[imgIdx], 69, 0, 78, images[imgIdx].getHeight());
					}
				}
				// ballEndY counts the passes and wraps back to 0 after the second, ready for the
				// next banner.
				ballEndY++;
				if (ballEndY == 2) {
					ballEndY = 0;
					return;
				}
			} else if (frameBallsD[frameIdx] == 1) {
				g.drawImage(images[12], screenWidth / 2, 20, anchorCenter);
				if (ballEndY == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 55, 115, images[imgIdx], 0, 0, 68, images[imgIdx].getHeight());
					}
				} else if (ballEndY == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 54, 115, images[imgIdx], 148, 0, 67, images[imgIdx].getHeight());
					}
				}
				ballEndY++;
				if (ballEndY == 2) {
					ballEndY = 0;
					return;
				}
			} else if (baseA[frameIdx] == 0 && baseB[frameIdx] == 0) {
				if (ballEndY == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 55, 115, images[imgIdx], 216, 0, 65, images[imgIdx].getHeight());
					}
				} else if (ballEndY == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 58, 115, images[imgIdx], 282, 0, 59, images[imgIdx].getHeight());
					}
				}
				ballEndY++;
				if (ballEndY == 2) {
					ballEndY = 0;
					return;
				}
			}
		}
	}

	/**
	 * Mirrors drawStatusLeft for the countA sheet. It keys the strip on ballY and temporarily
	 * lowers frameIdx instead of cpuFrameIdx.
	 */
	private void drawStatusRight(Graphics g) {
		if (cpuStrikeFlags[cpuFrameIdx] == 1 || cpuSpareFlags[cpuFrameIdx] == 1
				|| (countA[cpuFrameIdx] == 0 && countB[cpuFrameIdx] == 0)) {
			if (playMode == 0) {
				paintBackground(g);
				drawTopPanel(g);
				setCellRows(0);
				drawCells(g);
			} else if (playMode == 1 || playMode == 2) {
				drawBothPanels(g);
				if (ballEndY == 0) {
					if (currentPlayer2 == 0) {
						setCellRows(73);
						drawCells(g);
					} else {
						setCellRows(0);
						drawCells(g);
					}
				}
				if (currentPlayer2 == 0) {
					setCellRows(0);
					// When frameIdx is 9 and cpuFrameIdx is 0 or 9, the other sheet is drawn in
					// full.
					if (frameIdx == 9 && (cpuFrameIdx == 0 || cpuFrameIdx == 9)) {
						drawCells2(g);
					} else {
						frameIdx--;
						drawCells2(g);
						frameIdx++;
					}
					drawClippedImage(g, 7, 47, images[24], ballX * 27, 0, 26, 25);
					drawClippedImage(g, 7, 120, images[24], ballY * 27, 0, 26, 25);
				} else {
					setCellRows(73);
					frameIdx--;
					drawCells2(g);
					frameIdx++;
					drawClippedImage(g, 7, 47, images[24], ballY * 27, 0, 26, 25);
					drawClippedImage(g, 7, 120, images[24], ballX * 27, 0, 26, 25);
				}
			}
			int imgIdx = 0;
			switch (ballY) {
			case 0:
				imgIdx = 20;
				break;
			case 1:
				imgIdx = 22;
				break;
			case 2:
				imgIdx = 32;
				break;
			case 3:
				imgIdx = 34;
				break;
			default:
				break;
			}
			if (cpuStrikeFlags[cpuFrameIdx] == 1) {
				g.drawImage(images[11], screenWidth / 2, 20, anchorCenter);
				if (ballEndY == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 56, 115, images[imgIdx], 0, 0, 68, images[imgIdx].getHeight());
					}
				} else if (ballEndY == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 54, 115, images[imgIdx], 69, 0, 78, images[imgIdx].getHeight());
					}
				}
				ballEndY++;
				if (ballEndY == 2) {
					ballEndY = 0;
					return;
				}
			} else if (cpuSpareFlags[cpuFrameIdx] == 1) {
				g.drawImage(images[12], screenWidth / 2, 20, anchorCenter);
				if (ballEndY == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 55, 115, images[imgIdx], 0, 0, 68, images[imgIdx].getHeight());
					}
				} else if (ballEndY == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 54, 115, images[imgIdx], 148, 0, 67, images[imgIdx].getHeight());
					}
				}
				ballEndY++;
				if (ballEndY == 2) {
					ballEndY = 0;
					return;
				}
			} else if (countA[cpuFrameIdx] == 0 && countB[cpuFrameIdx] == 0) {
				if (ballEndY == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 55, 115, images[imgIdx], 216, 0, 65, images[imgIdx].getHeight());
					}
				} else if (ballEndY == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 58, 115, images[imgIdx], 282, 0, 59, images[imgIdx].getHeight());
					}
				}
				ballEndY++;
				if (ballEndY == 2) {
					ballEndY = 0;
					return;
				}
			}
		}
	}

	/**
	 * Static hooks that let other classes call the private tick and set the private anim field.
	 */
	public static void callTick(BowlingCanvas canvas) {
		canvas.tick();
	}

	public static void setAnim(BowlingCanvas canvas, int anim) {
		canvas.anim = anim;
	}
}
