package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

// One part of the BowlingCanvas class: aim adjustment, pin and frame tallies, and the
// drawing of the lane, the score sheet and its digits. Members called here but not
// declared here belong to the other parts of this class.
public final class BowlingCanvas extends Canvas implements Runnable, PlayerListener {
    public GameResources resources;
    public int[][] grid;
    public static final String[] contactInfoLines = {"客服电话:", "", "010-55501234", "", "非常感谢您", "", "的使用"};
    public int screenWidth;
    public int screenHeight;
    public final int bottomMargin;
    public Font font;
    public int anchorFlags;
    private Image[] images;
    private int playMode;
    private int currentPlayer2;
    private int backgroundIndex;
    private int frameScore;
    private int tilt;
    private int ballTarget;
    private int ballSpeed;
    /**
     * The tallies count indexes 1 to 10, and any positive entry counts. Index 0 is written by
     * applyTemplate but never counted.
     */
    private int[] bricks;
    private int[] levelA;
    private int[] doubleHints;
    private int activePin;
    private int frameIdx;
    private int[] baseA;
    private int[] baseB;
    private int[] baseC;
    private int[] frameBallsA;
    private int[] frameBallsB;
    private int[] frameBallsC;
    private int[] frameBallsD;
    private int cpuFrameIdx;
    private int[] countA;
    private int[] countB;
    private int[] cpuStrikeFlags;
    private int[] cpuSpareFlags;
    private int ballStartY;
    private int ballEndX;
    private int aimLimit;
    private int limitSecond;
    private int limitThird;
    private int curveAmount;
    /**
     * These tables are static and shared by all instances. setCellRows rewrites their y values in
     * place.
     */
    private static final int[][] leftCoords;
    private static final int[][] menuButtonsB;
    private static final int[][] menuButtonsC;
    private static final int[][] digitCoords;

    private int adjustPosition() {
        // Each tilt level shifts the target by a fixed step, and the steps are not symmetric: +4
        // lowers it by 7, while -4 raises it by 8. A tilt outside -4..4 leaves it unchanged.
        if (tilt == 4) {
            ballTarget -= 7;
        } else if (tilt == 3) {
            ballTarget -= 6;
        } else if (tilt == 2) {
            ballTarget -= 4;
        } else if (tilt == 1) {
            ballTarget -= 2;
        } else if (tilt == 0) {
            ballTarget -= 0;
        } else if (tilt == -1) {
            ballTarget += 2;
        } else if (tilt == -2) {
            ballTarget += 4;
        } else if (tilt == -3) {
            ballTarget += 6;
        } else if (tilt == -4) {
            ballTarget += 8;
        }
        // Each stage has its own bounds. Below the lower bound ballSpeed becomes 1, above the
        // upper bound it becomes 2, and in between it keeps its old value. Stages above 4 only get
        // the tilt shift.
        if (activePin == 0) {
            if (ballTarget < -13) {
                ballSpeed = 1;
            } else if (ballTarget > 188) {
                ballSpeed = 2;
            }
        } else if (activePin == 1) {
            if (ballTarget < 5) {
                ballSpeed = 1;
            } else if (ballTarget > 178) {
                ballSpeed = 2;
            }
        } else if (activePin == 2) {
            if (ballTarget < 11) {
                ballSpeed = 1;
            } else if (ballTarget > 170) {
                ballSpeed = 2;
            }
        } else if (activePin == 3) {
            if (ballTarget < 18) {
                ballSpeed = 1;
            } else if (ballTarget > 156) {
                ballSpeed = 2;
            }
        } else if (activePin == 4) {
            if (ballTarget < 25) {
                ballSpeed = 1;
            } else if (ballTarget > 150) {
                ballSpeed = 2;
            }
        }
        return ballTarget;
    }

    private void applyTemplate() {
        // Only nonzero template entries are copied, so a zero never clears a mark already in
        // bricks. Both templates need at least 11 entries, because index 0 is copied too.
        if (frameScore == 1) {
            for (int i = 0; i <= 10; i++) {
                if (levelA[i] != 0) {
                    bricks[i] = levelA[i];
                }
            }
        } else {
            for (int i = 0; i <= 10; i++) {
                if (doubleHints[i] != 0) {
                    bricks[i] = doubleHints[i];
                }
            }
        }
    }

    private void paintBoard(Graphics graphics) {
        int imageIndex = 0;
        // A value outside 0..3 leaves imageIndex at 0.
        switch (backgroundIndex) {
            case 0:
                imageIndex = 28;
                break;
            case 1:
                imageIndex = 38;
                break;
            case 2:
                imageIndex = 39;
                break;
            case 3:
                imageIndex = 40;
                break;
        }
        drawClippedImage(graphics, 0, 0, images[imageIndex], 0, 0, images[imageIndex].getWidth(), images[imageIndex].getHeight());
        switch (activePin) {
            case 0:
                // Stage 0 reads ballTarget as it is, without the tilt shift the other stages apply
                // first.
                int v = ballTarget;
                this.aimLimit = ballTarget;
                applyTemplate();
                // Both ends of this range are inclusive, unlike the half-open bands of later
                // stages. ballStartY is set only inside this range, so outside it the previous
                // value stays.
                if (67 <= v && v <= 106) {
                    bricks[1] = 1;
                    if ((74 <= v && v < 81) || (95 <= v && v < 102)) {
                        ballStartY = 1;
                    } else {
                        ballStartY = 0;
                    }
                }
                updateAndDraw(graphics);
                break;
            case 1:
                int pos = adjustPosition();
                this.limitSecond = pos;
                applyTemplate();
                // A target in 82..91 marks both pins 2 and 3.
                if (52 <= pos && pos < 82) {
                    bricks[2] = 2;
                } else if (82 <= pos && pos < 92) {
                    bricks[2] = 2;
                    bricks[3] = 3;
                } else if (92 <= pos && pos < 122) {
                    bricks[3] = 3;
                }
                updateAndDraw(graphics);
                break;
            case 2:
                int pos2 = adjustPosition();
                this.limitThird = pos2;
                applyTemplate();
                // The bands are half-open and contiguous from 37 to 136, and a target outside them
                // marks nothing new in this pass. The 10-wide bands between single pins mark two
                // neighbouring pins.
                if (37 <= pos2 && pos2 < 67) {
                    bricks[4] = 4;
                } else if (67 <= pos2 && pos2 < 77) {
                    bricks[4] = 4;
                    bricks[5] = 5;
                } else if (77 <= pos2 && pos2 < 97) {
                    bricks[5] = 5;
                } else if (97 <= pos2 && pos2 < 107) {
                    bricks[5] = 5;
                    bricks[6] = 6;
                } else if (107 <= pos2 && pos2 < 137) {
                    bricks[6] = 6;
                }
                updateAndDraw(graphics);
                break;
            case 3:
                int pos3 = adjustPosition();
                this.curveAmount = pos3;
                applyTemplate();
                // Same scheme for pins 7 to 10, with 6-wide two-pin bands starting at 54, 84 and
                // 114.
                if (25 <= pos3 && pos3 < 54) {
                    bricks[7] = 7;
                } else if (54 <= pos3 && pos3 < 60) {
                    bricks[7] = 7;
                    bricks[8] = 8;
                } else if (60 <= pos3 && pos3 < 84) {
                    bricks[8] = 8;
                } else if (84 <= pos3 && pos3 < 90) {
                    bricks[8] = 8;
                    bricks[9] = 9;
                } else if (90 <= pos3 && pos3 < 114) {
                    bricks[9] = 9;
                } else if (114 <= pos3 && pos3 < 120) {
                    bricks[9] = 9;
                    bricks[10] = 10;
                } else if (120 <= pos3 && pos3 < 150) {
                    bricks[10] = 10;
                }
                // The template is applied a second time, after the marking above, so a nonzero
                // template entry for pins 7 to 10 replaces the mark set in this pass. No other
                // stage does this.
                applyTemplate();
                updateAndDraw(graphics);
                break;
            case 4:
            // Stages 4 and 5 only shift the target and may set ballSpeed. They store no limit and
            // mark no pins.
            case 5:
                adjustPosition();
                updateAndDraw(graphics);
                break;
        }
    }

    private void tallyTop() {
        int count = 0;
        // Only indexes 1 to 10 are counted. A count of 10 flags the frame in frameBallsC.
        for (int k = 10; k >= 1; k--) {
            if (bricks[k] > 0) {
                count++;
            }
        }
        if (count == 10) {
            frameBallsC[frameIdx] = 1;
        }
        baseA[frameIdx] = count;
    }

    private void tallyBottom() {
        int count = 0;
        for (int k = 10; k >= 1; k--) {
            if (bricks[k] > 0) {
                count++;
            }
        }
        if (count == 10) {
            cpuStrikeFlags[cpuFrameIdx] = 1;
        }
        countA[cpuFrameIdx] = count;
    }

    private void tallyTopDiff() {
        int count = 0;
        for (int k = 10; k >= 1; k--) {
            if (bricks[k] > 0) {
                count++;
            }
        }
        if (count == 10) {
            frameBallsD[frameIdx] = 1;
        }
        // Must run after tallyTop for the same frameIdx, because the count here covers every pin
        // marked so far and the first ball's count is subtracted. Example: 7 after the first ball
        // and 9 now gives baseB = 2. A full rack also sets the frameBallsD flag.
        baseB[frameIdx] = count - baseA[frameIdx];
    }

    private void tallyBottomDiff() {
        int count = 0;
        for (int k = 10; k >= 1; k--) {
            if (bricks[k] > 0) {
                count++;
            }
        }
        if (count == 10) {
            cpuSpareFlags[cpuFrameIdx] = 1;
        }
        // Same rule for the CPU side: tallyBottom must fill countA[cpuFrameIdx] first. Example: 6
        // then 10 gives countB = 4 and sets the cpuSpareFlags entry.
        countB[cpuFrameIdx] = count - countA[cpuFrameIdx];
    }

    /**
     * Draws a white sheet of two rows of five frames: four 25-px columns from x 18, then a wider
     * last column from 118 to 155. Each frame has a 13-px box at its right, and the bottom-right
     * frame gets two boxes, at 130 and 143.
     */
    private static void drawTopPanel(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.drawRect(18, 71, 137, 50);
        for (int i = 0; i < 4; i++) {
            graphics.drawLine(18 + (i * 25) + 25, 71, 18 + (i * 25) + 25, 121);
            graphics.drawLine(18 + (i * 25) + 12, 71, 18 + (i * 25) + 12, 84);
            graphics.drawLine(18 + (i * 25) + 12, 96, 18 + (i * 25) + 12, 109);
            graphics.drawLine(18 + (i * 25) + 12, 84, 18 + (i * 25) + 25, 84);
            graphics.drawLine(18 + (i * 25) + 12, 109, 18 + (i * 25) + 25, 109);
        }
        graphics.drawLine(18, 96, 155, 96);
        graphics.drawLine(143, 71, 143, 84);
        graphics.drawLine(130, 96, 130, 109);
        graphics.drawLine(143, 96, 143, 109);
        graphics.drawLine(143, 84, 155, 84);
        graphics.drawLine(130, 109, 155, 109);
    }

    /**
     * Same sheet as drawTopPanel, plus a copy 73 px lower at y 144.
     */
    private static void drawBothPanels(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.drawRect(18, 71, 137, 50);
        graphics.drawRect(18, 144, 137, 50);
        for (int i = 0; i < 4; i++) {
            graphics.drawLine(18 + (i * 25) + 25, 71, 18 + (i * 25) + 25, 121);
            graphics.drawLine(18 + (i * 25) + 12, 71, 18 + (i * 25) + 12, 84);
            graphics.drawLine(18 + (i * 25) + 12, 96, 18 + (i * 25) + 12, 109);
            graphics.drawLine(18 + (i * 25) + 12, 84, 18 + (i * 25) + 25, 84);
            graphics.drawLine(18 + (i * 25) + 12, 109, 18 + (i * 25) + 25, 109);
            graphics.drawLine(18 + (i * 25) + 25, 144, 18 + (i * 25) + 25, 194);
            graphics.drawLine(18 + (i * 25) + 12, 144, 18 + (i * 25) + 12, 157);
            graphics.drawLine(18 + (i * 25) + 12, 169, 18 + (i * 25) + 12, 182);
            graphics.drawLine(18 + (i * 25) + 12, 157, 18 + (i * 25) + 25, 157);
            graphics.drawLine(18 + (i * 25) + 12, 182, 18 + (i * 25) + 25, 182);
        }
        graphics.drawLine(18, 96, 155, 96);
        graphics.drawLine(18, 169, 155, 169);
        graphics.drawLine(143, 71, 143, 84);
        graphics.drawLine(130, 96, 130, 109);
        graphics.drawLine(143, 96, 143, 109);
        graphics.drawLine(143, 84, 155, 84);
        graphics.drawLine(130, 109, 155, 109);
        graphics.drawLine(143, 144, 143, 157);
        graphics.drawLine(130, 169, 130, 182);
        graphics.drawLine(143, 169, 143, 182);
        graphics.drawLine(143, 157, 155, 157);
        graphics.drawLine(130, 182, 155, 182);
    }

    /**
     * The offset stays in force for every later draw until this is called again. An offset of 73
     * moves the cells from the sheet at y 71 to the one at y 144. Rows 0-4 sit on the upper line
     * of frames and rows 5-9 on the lower. menuButtonsC[0] is the last frame's third box.
     */
    private static void setCellRows(int rowOffset) {
        for (int r = 0; r < 5; r++) {
            leftCoords[r][1] = 75 + rowOffset;
            menuButtonsB[r][1] = 75 + rowOffset;
        }
        for (int r = 5; r < 10; r++) {
            leftCoords[r][1] = 100 + rowOffset;
            menuButtonsB[r][1] = 100 + rowOffset;
        }
        menuButtonsC[0][1] = 100 + rowOffset;
        for (int r = 0; r < 5; r++) {
            digitCoords[r][1] = 87 + rowOffset;
        }
        for (int r = 5; r < 10; r++) {
            digitCoords[r][1] = 112 + rowOffset;
        }
    }

    private void drawCells2(Graphics graphics) {
        int unused = 0;
        int imageIndex;
        if (backgroundIndex == 0 || backgroundIndex == 3) {
            imageIndex = 37;
        } else {
            imageIndex = 25;
        }
        // Runs through frameIdx inclusive. Frame 9's ball marks are drawn after the loop, but its
        // running total still goes through the rules below.
        for (int idx = 0; idx <= frameIdx; idx++) {
            if (idx != 9) {
                if (frameBallsC[idx] == 1) {
                    // The marker image is drawn 3 px up and left of the box origin, because it is
                    // larger than a digit glyph.
                    graphics.drawImage(images[13], menuButtonsB[idx][0] - 3, menuButtonsB[idx][1] - 3, anchorFlags);
                } else if (frameBallsD[idx] == 1) {
                    // A ball count of 0 uses the glyph at x 60 rather than the one at 0, so it
                    // looks different from a 0 drawn by drawNumber.
                    if (baseA[idx] == 0) {
                        drawClippedImage(graphics, leftCoords[idx][0], leftCoords[idx][1], images[imageIndex], 60, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, leftCoords[idx][0], leftCoords[idx][1], images[imageIndex], baseA[idx] * 6, 0, 6, 7);
                    }
                    graphics.drawImage(images[14], menuButtonsB[idx][0] - 3, menuButtonsB[idx][1] - 3, anchorFlags);
                } else {
                    if (baseA[idx] == 0) {
                        drawClippedImage(graphics, leftCoords[idx][0], leftCoords[idx][1], images[imageIndex], 60, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, leftCoords[idx][0], leftCoords[idx][1], images[imageIndex], baseA[idx] * 6, 0, 6, 7);
                    }
                    if (baseB[idx] == 0) {
                        drawClippedImage(graphics, menuButtonsB[idx][0], menuButtonsB[idx][1], images[imageIndex], 60, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, menuButtonsB[idx][0], menuButtonsB[idx][1], images[imageIndex], baseB[idx] * 6, 0, 6, 7);
                    }
                }
            }
            // A total is drawn only once it is known. An open frame shows its own total and
            // settles a preceding strike or spare, and after two strikes in a row it also settles
            // the frame two back.
            if (frameBallsC[idx] == 0 && frameBallsD[idx] == 0) {
                if (idx == 0) {
                    // Frame 0 has no earlier total to add to, so its running total is its own
                    // frame score.
                    frameBallsB[idx] = frameBallsA[idx];
                }
                drawNumber(graphics, idx, frameBallsB[idx]);
                if (idx > 0 && (frameBallsC[idx - 1] == 1 || frameBallsD[idx - 1] == 1)) {
                    drawNumber(graphics, idx - 1, frameBallsB[idx - 1]);
                    if (idx > 1 && frameBallsC[idx - 1] == 1 && frameBallsC[idx - 2] == 1) {
                        drawNumber(graphics, idx - 2, frameBallsB[idx - 2]);
                    }
                }
            } else if (frameBallsD[idx] != 1) {
                if (frameBallsC[idx] == 1) {
                    if (idx > 0 && frameBallsD[idx - 1] == 1) {
                        drawNumber(graphics, idx - 1, frameBallsB[idx - 1]);
                    }
                    if (idx > 1 && frameBallsC[idx - 1] == 1 && frameBallsC[idx - 2] == 1) {
                        drawNumber(graphics, idx - 2, frameBallsB[idx - 2]);
                    }
                }
            } else if (idx > 0 && (frameBallsD[idx - 1] == 1 || frameBallsC[idx - 1] == 1)) {
                drawNumber(graphics, idx - 1, frameBallsB[idx - 1]);
                if (idx > 1 && frameBallsC[idx - 1] == 1 && frameBallsC[idx - 2] == 1) {
                    drawNumber(graphics, idx - 2, frameBallsB[idx - 2]);
                }
            }
        }
        if (frameIdx == 9) {
            int rowY;
            // In playMode 1 or 2 the tenth frame's lower boxes are redrawn on the current player's
            // sheet: y 71 for player 0, y 144 otherwise.
            if (this.playMode == 1 || this.playMode == 2) {
                if (currentPlayer2 == 0) {
                    rowY = 71;
                } else {
                    rowY = 144;
                }
                graphics.setColor(16777215);
                graphics.drawRect(118, rowY + 25, 37, 25);
                graphics.drawLine(130, rowY + 25, 130, rowY + 38);
                graphics.drawLine(143, rowY + 25, 143, rowY + 38);
                graphics.drawLine(130, rowY + 38, 155, rowY + 38);
            }
            // After a first-ball strike, a baseB[9] of 10 is drawn as a second strike, and the
            // third box is drawn unless ballEndX is 3. Any other second ball is shown only once
            // ballEndX is 4.
            if (baseA[9] == 10) {
                graphics.drawImage(images[13], leftCoords[9][0] - 3, leftCoords[9][1] - 3, anchorFlags);
                if (baseB[9] == 10) {
                    graphics.drawImage(images[13], menuButtonsB[9][0] - 3, menuButtonsB[9][1] - 3, anchorFlags);
                    if (baseC[9] == 10) {
                        graphics.drawImage(images[13], menuButtonsC[0][0] - 3, menuButtonsC[0][1] - 3, anchorFlags);
                    } else if (ballEndX != 3) {
                        if (baseC[9] == 0) {
                            drawClippedImage(graphics, menuButtonsC[0][0], menuButtonsC[0][1], images[imageIndex], 60, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, menuButtonsC[0][0], menuButtonsC[0][1], images[imageIndex], baseC[9] * 6, 0, 6, 7);
                        }
                    }
                } else if (ballEndX == 4) {
                    if (baseB[9] == 0) {
                        drawClippedImage(graphics, menuButtonsB[9][0], menuButtonsB[9][1], images[imageIndex], 60, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, menuButtonsB[9][0], menuButtonsB[9][1], images[imageIndex], baseB[9] * 6, 0, 6, 7);
                    }
                    if (baseB[9] + baseC[9] == 10) {
                        graphics.drawImage(images[14], menuButtonsC[0][0] - 3, menuButtonsC[0][1] - 3, anchorFlags);
                    } else if (baseC[9] == 0) {
                        drawClippedImage(graphics, menuButtonsC[0][0], menuButtonsC[0][1], images[imageIndex], 60, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, menuButtonsC[0][0], menuButtonsC[0][1], images[imageIndex], baseC[9] * 6, 0, 6, 7);
                    }
                }
            } else {
                if (baseA[9] == 0) {
                    drawClippedImage(graphics, leftCoords[9][0], leftCoords[9][1], images[imageIndex], 60, 0, 6, 7);
                } else {
                    drawClippedImage(graphics, leftCoords[9][0], leftCoords[9][1], images[imageIndex], baseA[9] * 6, 0, 6, 7);
                }
                // A spare in the tenth frame opens the third box, drawn under the same ballEndX
                // rule. An open tenth frame shows only two boxes.
                if (baseA[9] + baseB[9] == 10) {
                    graphics.drawImage(images[14], menuButtonsB[9][0] - 3, menuButtonsB[9][1] - 3, anchorFlags);
                    if (baseC[9] == 10) {
                        graphics.drawImage(images[13], menuButtonsC[0][0] - 3, menuButtonsC[0][1] - 3, anchorFlags);
                    } else if (ballEndX != 3) {
                        if (baseC[9] == 0) {
                            drawClippedImage(graphics, menuButtonsC[0][0], menuButtonsC[0][1], images[imageIndex], 60, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, menuButtonsC[0][0], menuButtonsC[0][1], images[imageIndex], baseC[9] * 6, 0, 6, 7);
                        }
                    }
                } else if (baseB[9] == 0) {
                    drawClippedImage(graphics, menuButtonsB[9][0], menuButtonsB[9][1], images[imageIndex], 60, 0, 6, 7);
                } else {
                    drawClippedImage(graphics, menuButtonsB[9][0], menuButtonsB[9][1], images[imageIndex], baseB[9] * 6, 0, 6, 7);
                }
            }
            // The tenth frame's total is drawn only when ballEndX is 4.
            if (ballEndX == 4) {
                drawNumber(graphics, 9, frameBallsB[9]);
            }
        }
    }

    /**
     * Draws a total centred on digitCoords[cell] from 6x7 glyphs in one strip, with digit d at x
     * d*6. Example: 147 draws 1, 4 and 7 at x-6, x and x+6, and 35 draws 3 and 5 at x-4 and x+3.
     */
    private void drawNumber(Graphics graphics, int cell, int value) {
        int unused = 0;
        int imageIndex;
        // Same strip choice as drawCells2: image 37 on backgrounds 0 and 3, image 25 otherwise.
        if (backgroundIndex == 0 || backgroundIndex == 3) {
            imageIndex = 37;
        } else {
            imageIndex = 25;
        }
        if (value < 10) {
            drawClippedImage(graphics, digitCoords[cell][0], digitCoords[cell][1], images[imageIndex], value * 6, 0, 6, 7);
        } else if (10 <= value && value < 100) {
            drawClippedImage(graphics, digitCoords[cell][0] - 4, digitCoords[cell][1], images[imageIndex], (value / 10) * 6, 0, 6, 7);
            drawClippedImage(graphics, digitCoords[cell][0] + 3, digitCoords[cell][1], images[imageIndex], (value % 10) * 6, 0, 6, 7);
        } else if (100 <= value) {
            drawClippedImage(graphics, digitCoords[cell][0] - 6, digitCoords[cell][1], images[imageIndex], (value / 100) * 6, 0, 6, 7);
            drawClippedImage(graphics, digitCoords[cell][0], digitCoords[cell][1], images[imageIndex], ((value % 100) / 10) * 6, 0, 6, 7);
            drawClippedImage(graphics, digitCoords[cell][0] + 6, digitCoords[cell][1], images[imageIndex], (value % 10) * 6, 0, 6, 7);
        }
    }
}
