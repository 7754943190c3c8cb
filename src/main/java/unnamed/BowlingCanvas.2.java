package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class BowlingCanvas extends Canvas implements Runnable, PlayerListener {
    public GameResources resources;
    public ScoreSender sender;
    public int laneLength = 220;
    private int score = 0;
    private int anim = 0;
    public boolean active = true;
    public String info;
    public String feeAmount;
    private static final String[] promoStrings = new String[] {
            "更多精彩游戏请",
            "访问星河乐园:",
            "wap.xinghe.example",
            "WEB请访问:",
            "www.xinghe.example"
    };
    public int[] frames;
    public int[][] grid;
    private String[] messageLines;
    public int lastKeyCode;
    private String[] feeMessages;
    public int coins;
    public int animationStep;
    public int mode;
    public int gameTimeCount;
    public int[] ownedItems;
    public int frameCounter;
    public boolean blinkVisible;
    private Player midiPlayer;
    public static final String[] mainMenu = {
            "开始",
            "积分上传",
            "排行",
            "帮助",
            "设定",
            "关于",
            "退出"
    };
    public static final String[] mainMenuLabels = {
            "排行",
            "帮助",
            "设定",
            "关于",
            "退出"
    };
    public static final String[] modeItems = {
            "单人",
            "双人",
            "与电脑比赛"
    };
    public static final String[] contactInfoLines = {
            "客服电话:", "", "010-12345678", "", "非常感谢您", "", "的使用"
    };
    public int screenWidth;
    public int screenHeight;
    public Font font2;
    public Font fontSmall;
    public int anchorFlags;
    public int anchorCenter;
    public int bottomAnchor;
    private int loadProgress;
    public int screenState;
    public int previousScreen;
    public int keyState;
    private int introOffset;
    private Image backBuffer;
    private Graphics backGraphics;
    public Image loadedImage;
    private int designWidth;
    private int designHeight;
    private Image[] images;
    private Image bgImage;
    public int currentMusic;
    public RecordStore recordStore;
    public int[] highScores;
    public byte[] highScoreNames;
    public boolean animating;
    private int activeCharacter;
    private int currentPlayer;
    private int ballX;
    private int ballY;
    private int backgroundIndex;
    private int gameState;
    private int gameMode;
    private int bowlerCount;
    private int frameIdx;
    private int[] baseA;
    private int[] baseB;
    private int[] baseC;
    private int[] frameBallsC;
    private int[] frameBallsD;
    private int cpuFrameIdx;
    private int[] countA;
    private int[] countB;
    private int[] cpuStrikeFlags;
    private int[] cpuSpareFlags;
    private int ballStartX;
    private int aimStep;
    public byte shotType;

	public final void keyPressed(int keycode) {
		// Fire, key 5 or the left soft key opens the site. The right soft key exits.
		if (screenState == 101) {
			if (keycode == -6 || mapKey(keycode) == 8) {
				openWebsite();
				return;
			} else if (keycode == -7) {
				exitApp();
				return;
			}
		}
		if (screenState == 104) {
			if (keycode == -7) {
				setScreen(11);
				return;
			}else if (mapKey(keycode) == 8 || keycode == -6) {
				// Order "0001" goes with mode 1; its result arrives later through anim on screen
				// 106.
				submitOrder("0001");
				messageLines = new String[] {
					"正在发送短信。"
				};
				mode = 1;
				setScreen(106);
				return;
			}
		}
		if (screenState == 105) {
			if (keycode == -7) {
				setScreen(10);
				return;
			}
			if (mapKey(keycode) == 8 || keycode == -6) {
				// Order "0002" goes with mode 2, which adds 2 coins on success.
				submitOrder("0002");
				mode = 2;
				messageLines = new String[]{
					"正在发送短信。"
				};
				setScreen(106);
				return;
			}
		}
		if (screenState == 100) {
			handleKeyAction(keycode);
			return;
		}
		if (screenState == 102) {
			handleFireKey(keycode);
			return;
		}
		if (screenState == 106) {
			// Only the right soft key leaves, returning to the screen chosen by mode.
			if (keycode == -7) {
				if (mode == 1) {
					setScreen(11);
					return;
				} else if (mode == 2) {
					setScreen(10);
					return;
				}
			}
		} else if (screenState == 107) {
			// Every key press counts. After the 33rd press or on the right soft key, go to screen
			// 7 with lastKeyCode 107 marking where it came from.
			animationStep++;
			if (animationStep > 32 || keycode == -7) {
				animationStep = 0;
				lastKeyCode = 107;
				setScreen(7);
				return;
			}
		} else {
			if (screenState == 13) {
				handleKeyInput(keycode);
				return;
			}
			if (screenState == 4) {
				goToMainMenu();
				return;
			}
			if (screenState == 5) {
				handleMainKey(keycode);
				return;
			}
			if (screenState == 6) {
				handleListKey(keycode);
				return;
			}
			if (screenState == 7) {
				handleBackKey(keycode);
				return;
			}
			if (screenState == 8) {
				// Saves shotType as it stands before this key is handled, so a change made by this
				// key is stored on the next press.
				saveRecords();
				handleOptionKey(keycode);
				return;
			}
			if (screenState == 9) {
				handleScreenKey(keycode);
				return;
			}
			if (screenState == 10) {
				handleModeSelectKey(keycode);
				return;
			}
			if (screenState == 11) {
				handlePlayerKey(keycode);
				return;
			}
			if (screenState == 12) {
				handleSceneKey(keycode);
				return;
			}
			if (screenState == 15) {
				handleSubmenuKey(keycode);
				return;
			}
			if (screenState == 16) {
				handleModeKey(keycode);
				return;
			}
			// Screens 0-2 skip ahead one step on any key.
			if (screenState == 1) {
				setScreen(2);
				return;
			}
			if (screenState == 2) {
				setScreen(3);
				return;
			}
			if (screenState == 0) {
				setScreen(1);
				return;
			}
			if (screenState == 18) {
				clearRecords(keycode);
				return;
			}
		}
	}

    public final void keyRepeated(int keycode) {
        // In play (state 13) held keys do not repeat. Elsewhere a repeat acts as a fresh press.
        if (screenState != 13) {
            keyPressed(keycode);
        }
    }

    public final void keyReleased(int keycode) {
        mapKey(keycode);
        // A release while keyState is 1 moves it to 2. Any other state resets it to 0.
        if (keyState == 1) {
            keyState = 2;
        } else {
            keyState = 0;
        }
    }

    public final void run() {
        // Wait until the canvas is shown so the first screen is painted onto a visible display.
        do
            pause(100);
        while (!isShown());
        setScreen(0);
        do {
            if (screenState == 13) {
                repaint();
                serviceRepaints();
                pause(100);
                // States 5, 6 and 55 stretch the 100 ms tick to 200 ms. States 8 and 9 stretch it
                // to 300 ms on a strike, a spare or a clean miss.
                switch (gameState) {
                case 5:
                case 6:
                case 55:
                    pause(100);
                    break;

                case 8:
                case 9:
                    // linger on frames that ended in a strike, a spare or a clean miss
                    if (currentPlayer == 0) {
                        // Parsed as (C == 1) || (D == 1) || (A == 0 && B == 0).
                        if (frameBallsC[frameIdx] == 1 || frameBallsD[frameIdx] == 1 || baseA[frameIdx] == 0
                                && baseB[frameIdx] == 0)
                            pause(200);
                        break;
                    }
                    if (cpuStrikeFlags[cpuFrameIdx] == 1 || cpuSpareFlags[cpuFrameIdx] == 1 || countA[cpuFrameIdx] == 0
                            && countB[cpuFrameIdx] == 0)
                        pause(200);
                    break;
                }
            } else if (screenState == 0) {
                // introOffset grows by screenWidth on each intro paint. With a 240-wide screen the
                // limit is 180, so one paint passes it.
                if (introOffset < screenWidth / 2 + 60)
                    repaint();
                else
                    setScreen(1);
            } else if (screenState == 1) {
                setScreen(screenState + 1);
            } else if (screenState == 2) {
                setScreen(screenState + 1);
            } else if (screenState == 3) {
                repaint();
                if (loadImage(loadProgress)) {
                    loadRecords();
                    setScreen(4);
                }
            } else if (screenState == 11) {
                repaint();
                serviceRepaints();
                // Player select ticks every 150 ms.
                pause(150);
            } else {
                repaint();
                serviceRepaints();
                pause(100);
            }
            System.gc();
        } while (true);
    }

    private static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {
        }
    }

    public final void paint(Graphics graphics) {
		int numloop;
        if (screenState == 13){
            paintState(backGraphics);
			if (previousScreen == 16 || previousScreen == 17){
				paintBackground(backGraphics);
				// previousScreen becomes 12, so the full background redraw happens only on the
				// first paint after screen 16 or 17.
				previousScreen = 12;
				if (gameMode != 5) {
					drawBoard(backGraphics);
					if (gameState == 3) {
						numloop = 0;
						// Background index 0-3 picks strip image 35, 41, 42 or 43. Any other value
						// leaves image 0.
						switch (backgroundIndex) {
						case 0:
							numloop = 35;
							break;
						case 1:
							numloop = 41;
							break;
						case 2:
							numloop = 42;
							break;
						case 3:
							numloop = 43;
							break;
						default:
							break;
						}
						// Redraws the bottom 112 px of the screen from the same rows of the strip
						// image.
						drawClippedImage(backGraphics, 0, screenHeight - 112, images[numloop], 0, screenHeight - 112, screenWidth, 112);

						drawBadge(backGraphics, 0, 35, ballStartX, 158);

						// Player 0 picks the sprite by ballX, any other player by ballY. Values
						// 0-3 map to images 19, 21, 31 and 33, and other values draw nothing.
						switch (currentPlayer != 0 ? ballY : ballX) {
						case 0:
							// The 64x88 sprite sits 36 px left of ballStartX and touches the
							// screen bottom.
							drawClippedImage(backGraphics, ballStartX - 36, screenHeight - 88, images[19], 0, 0, 64, 88);
							break;
						case 1:
							drawClippedImage(backGraphics, ballStartX - 36, screenHeight - 88, images[21], 0, 0, 64, 88);
							break;
						case 2:
							drawClippedImage(backGraphics, ballStartX - 36, screenHeight - 88, images[31], 0, 0, 64, 88);
							break;
						case 3:
							drawClippedImage(backGraphics, ballStartX - 36, screenHeight - 88, images[33], 0, 0, 64, 88);
							break;
						default:
							break;
						}

						aimStep = 1;
						if (bowlerCount == 2) {
							drawPaddle(backGraphics, false);
						}
					}
				}
			}
        } else if (screenState == 5) {
            animating = false;
            paintMainMenu(backGraphics);
		} else if (screenState == 100) {
			if (previousScreen == 5){
				// A dialog opened from the main menu (5) keeps the menu backdrop, image 2.
				// Elsewhere the game background is drawn.
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
            drawMenuList(backGraphics);
        } else if (screenState == 102) {
			if (previousScreen == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
			drawCenteredMenu(backGraphics, messageLines);
			// anim carries the upload result: 1 is success, any other positive value is failure.
			// Clearing anim and sender handles the result once, and the new lines show on the next
			// paint.
			if (anim == 1){
				messageLines=new String[] {
					"积分上传成功，",
					"您的积分已清零。"
				};
				resetRecord();
				score=0;
				anim = 0;
				sender=null;
			}else if (anim > 0){
				messageLines=new String[] {
					"积分上传失败，",
					"请重新上传。"
				};
				anim = 0;
				sender=null;
			}
		} else if (screenState == 101) {
			if (previousScreen == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
            drawCenteredMenu(backGraphics, promoStrings);
		} else if (screenState == 104) {
			if (previousScreen == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
			drawCenteredMenu(backGraphics, feeMessages);
        } else if (screenState == 105) {
			if (previousScreen == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
			drawCenteredMenu(backGraphics, messageLines);
		} else if (screenState == 106) {
			if (previousScreen == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
			drawCenteredMenu(backGraphics, messageLines);
			// Same result flag for a purchase. On 1, mode 1 unlocks activeCharacter and mode 2
			// adds 2 coins and saves them. A failure keeps this screen and swaps in a message.
			if (anim > 0){
				if (anim == 1){
					if (mode == 1) {
						ownedItems[activeCharacter] = 1;
						setScreen(11);
					} else if (mode == 2){
						coins+=2;
						saveTryTimes(coins);
						setScreen(10);
					}
				}else if (anim > 0){
					if (mode == 1) {
						messageLines=new String[] {
							"购买失败，按右键", "返回人物选择界面。"
						};
					} else if (mode == 2){
						messageLines=new String[] {
							"购买失败，按右键", "返回模式选择界面。"
						};
					}
				}
				anim = 0;
				sender=null;
			}
		} else if (screenState == 107) {
            paintState(backGraphics);
            drawCenteredMenu(backGraphics, messageLines);
		} else if (screenState == 6) {
            drawScrollingText(backGraphics, helpLines, -300);
		} else if (screenState == 7) {
            paintHighScores(backGraphics);
		} else if (screenState == 8) {
            paintOptions(backGraphics);
		} else if (screenState == 9) {
            drawScrollingText(backGraphics, contactInfoLines, -260);
		} else if (screenState == 10) {
            paintModeMenu(backGraphics);
            drawRemainingGames(backGraphics);
		} else if (screenState == 11) {
            paintPlayerSelect(backGraphics);
            drawLockedHint(backGraphics);
		} else if (screenState == 12) {
            paintSceneSelect(backGraphics);
		} else if (screenState == 16) {
            animating = true;
            paintOptionsMenu(backGraphics);
		} else if (screenState == 3) {
            // The loading screen paints straight onto the device Graphics over a white fill.
            fillScreen(graphics, 0xffffff);
            drawTopImage(graphics, bgImage);
            drawLoading(graphics);
        } else if (screenState == 4) {
            backGraphics.drawImage(images[2], 0, 0, anchorFlags);
            backGraphics.drawImage(images[52], screenWidth / 2, 10, anchorCenter);
            backGraphics.setColor(0xffffff);
            backGraphics.drawImage(images[29], screenWidth / 2, screenHeight - 30
                    - images[29].getHeight(), anchorCenter);
            // Visibility flips every 3 paints.
            if (frameCounter % 3 == 0)
                blinkVisible = !blinkVisible;
            if (blinkVisible)
                backGraphics.drawString("按任意键继续", screenWidth / 2, screenHeight - 20, anchorCenter);
            frameCounter++;
		} else if (screenState == 15) {
            fillScreen(backGraphics, 9231100);
            paintScoreHeader(backGraphics);
		} else if (screenState != 1 && screenState != 2) {
			if (screenState == 0) {
	            try {
	                if (bgImage == null)
	                    bgImage = Image.createImage("/image/sammy.png");
	            } catch (Exception ex) {
	            }
	            introOffset += screenWidth;
	            backGraphics.setClip(0, 0, screenWidth, screenHeight);
			} else if (screenState == 18) {
	            paintClearConfirm(backGraphics);
			}
        }

        graphics.setClip(0, 0, getWidth(), getHeight());
        // Screens 0-3 draw straight to the device. Later screens are composed in the back buffer,
        // which is placed at (32, 50) under the overlay image.
        if (screenState > 3) {
            // the title screen reloads the frame overlay image
            if (screenState == 4 && loadedImage != images[53]) {
                loadedImage = null;
                try {
                    images[53] = Image.createImage("/image/53.png");
                } catch (Exception ex) {
                }
                loadedImage = images[53];
                // Clearing the slot leaves loadedImage as the only holder of the overlay.
                images[53] = null;
            }
            // Anchor 20 is TOP|LEFT.
            graphics.drawImage(backBuffer, 32, 50, 20);
            graphics.drawImage(loadedImage, 0, 0, 20);
            if (screenState > 4) {
				if (previousScreen == 16 || previousScreen == 17) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (screenState == 5) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (screenState == 13) {
	                drawSoftKeys(graphics, "菜单", null);
				} else if (screenState == 100) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (screenState == 102) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (screenState == 101) {
	                drawSoftKeys(graphics, "选择", "关闭");
				} else if (screenState == 104) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (screenState == 105) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (screenState == 106) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (screenState == 6) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (screenState == 7) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (screenState == 8) {
	                drawSoftKeys(graphics, "变更", "返回");
				} else if (screenState == 9) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (screenState == 10) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (screenState == 11) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (screenState == 12) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (screenState == 16) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (screenState == 4) {
	                drawSoftKeys(graphics, "菜单", "开始");
				} else if (screenState == 15) {
	                drawSoftKeys(graphics, "关闭", "重试");
				} else if (screenState == 107) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (screenState == 18) {
	                drawSoftKeys(graphics, "是", "否");
				}
            }
        }
    }

    private void logTime() {
        System.currentTimeMillis();
    }

    // Maps number keys and soft keys to game actions; other keys use the device mapping.
    private int mapKey(int keycode) {
        // Keys 5, 2, 8, 6, 4 (codes 53, 50, 56, 54, 52) map to Canvas FIRE, UP, DOWN, RIGHT and
        // LEFT. Code 8 also counts as FIRE.
        if (keycode == 53 || keycode == 8)
            return 8;
        if (keycode == 50)
            return 1;
        if (keycode == 56)
            return 6;
        if (keycode == 54)
            return 5;
        if (keycode == 52)
            return 2;
        // Soft keys -6 and -7 map to no action, so callers test them by raw code.
        if (keycode == -6)
            return 0;
        if (keycode == -7)
            return 0;
        else
            return getGameAction(keycode);
    }

    private static void fillScreen(Graphics graphics, int color) {
        // Always covers a fixed 240x320 area, whatever screenWidth and screenHeight are.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    // Draws the part of the image that starts at (srcX, srcY) into the given area.
    private void drawClippedImage(Graphics graphics, int x, int y, Image image, int srcX, int srcY, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, anchorFlags);
        // The clip is reset to the full screen, not to the clip in force before the call.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawTopImage(Graphics graphics, Image image) {
        if (image != null) {
            drawCenteredImage(graphics, image, 32, 0);
        }
    }

    private void drawCenteredImage(Graphics graphics, Image image, int offsetX, int offsetY) {
        if (image != null) {
            graphics.drawImage(image, screenWidth / 2 + offsetX, (screenHeight - image.getHeight()) / 2 + offsetY, anchorCenter);
        }
    }

    // Draws the text line by line, lines being separated by '&'; lines off screen are skipped.
    private void drawWrappedText(Graphics graphics, String text, int left, int top, int anchor, int lineHeight) {
        int start = 0;
        int lineIndex = 0;
        int separator;
        do {
            // For "A&BC" the first line is 1 char from 0 and the second starts at 2 with 2 chars.
            // Text without '&' gives one line, and a trailing '&' gives an empty last line.
            separator = text.indexOf("&", start);
            // Off-screen lines are skipped but still move top, so later lines keep their place.
            if (top >= 0 && top < screenHeight) {
                graphics.drawSubstring(text, start, separator == -1 ? text.length() - start : separator - start, left, top, anchor);
            }
            start = separator + 1;
            top += lineHeight;
        } while (separator != -1);
    }

    private void drawBox(Graphics graphics, int bottom, int height, int shadowColor, int borderColor, int fillColor) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(shadowColor);
        // The shadow sits 2 px right and down of the border, and the fill is inset 1 px inside it.
        // bottom 100 and height 40 put the border at y 62, 35 px high.
        graphics.fillRect(4, bottom - height + 4, screenWidth - 5, height - 5);
        graphics.setColor(borderColor);
        graphics.fillRect(2, bottom - height + 2, screenWidth - 5, height - 5);
        graphics.setColor(fillColor);
        graphics.fillRect(3, bottom - height + 3, screenWidth - 7, height - 7);
    }

    private void drawTextBox(Graphics graphics, int bottom, int height, String text, int kind, int shadowColor,
            int borderColor, int fillColor, int textColor) {
        drawBox(graphics, bottom, height, shadowColor, borderColor, fillColor);
        graphics.setColor(textColor);
        graphics.setFont(font2);
        drawWrappedText(graphics, text, 10, bottom - height + 7, anchorFlags, font2.getHeight());
    }

    private void drawSoftKeys(Graphics graphics, String left, String right) {
        // Soft keys use the design size because they go on the device Graphics, not the back
        // buffer.
        graphics.setClip(0, 0, designWidth, designHeight);
        graphics.setColor(0xffffff);
        graphics.setFont(font2);
        if (left != null) {
            graphics.drawImage(images[49], 0, designHeight - images[49].getHeight(), 0);
            // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT.
            graphics.drawString(left, 2, designHeight - 1, 36);
        }
        if (right != null) {
            graphics.drawImage(images[49], designWidth - images[49].getWidth(), designHeight - images[49].getHeight(), 0);
            graphics.drawString(right, designWidth - 2, designHeight - 1, 40);
        }
    }

    // Loads one image per call; returns true once every image has been loaded.
    private boolean loadImage(int index) {
        try {
            // Indexes 0-52 load one image each and 53-60 only advance the counter. Index 61 loads
            // the overlay and finishes without advancing, so a full load takes 62 calls from
            // loadProgress 0.
            if (index < 53) {
                // Image 37 is present from the first call on, whatever index is requested.
                if (images[37] == null)
                    images[37] = Image.createImage("/image/37.png");
                images[index] = Image.createImage("/image/" + index + ".png");
                System.gc();
            } else {
                if (index >= 61){
                    loadedImage = Image.createImage("/image/53.png");
                    return true;
				}
            }
        } catch (Exception ex) {
        }
        // A failed image load is swallowed and still advances, leaving that slot null.
        loadProgress++;
        return false;
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // Closing at end of media means a track plays once. Playing it again reloads it.
        if (event.equals("endOfMedia"))
            stopMusic();
    }

    private void playMusic(int musicId) {
        // A nonzero shotType, the stored sound setting, silences music.
        if (shotType != 0) {
            return;
        }
        if (musicId < 0)
            return;
        try {
            // Asking for the current id again restarts the existing player instead of reloading
            // it.
            if (currentMusic != musicId) {
                stopMusic();
                midiPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + musicId + ".mid"),
                        "audio/midi");
                currentMusic = musicId;
            }
            midiPlayer.start();
        } catch (Exception ex) {
        }
    }

    private void stopMusic() {
        try {
            if (midiPlayer != null) {
                // currentMusic -1 makes the next playMusic create a new player.
                currentMusic = -1;
                midiPlayer.stop();
                midiPlayer.close();
                midiPlayer = null;
            }
        } catch (Exception ex) {
        }
    }

    private void drawLoading(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.setFont(fontSmall);
        graphics.drawRect(77, 149, 87, 6);
        graphics.drawString("载入中", 120, 162, bottomAnchor);
        graphics.setColor(0xff0000);
        // The bar starts 30 px wide at loadProgress 0 and fills its 87 px at loadProgress 57. From
        // 58 on only the outline is drawn.
        int percentage = loadProgress + 30;
        if (percentage <= 87)
            graphics.fillRect(78, 150, percentage, 5);
    }

    // Records 1-5 hold a 4-byte score and a name byte each; record 6 holds the sound setting.
    private boolean loadRecords() {
        RecordStore recordstore = null;
        highScores = new int[5];
        highScoreNames = new byte[5];
        // openStore is tried first; the fallbacks open or create "Bowling" directly.
        if (!openStore()) {
            try {
                recordStore = RecordStore.openRecordStore("Bowling", false);
            } catch (RecordStoreNotFoundException ex) {
                try {
                    // A new store gets five records of score 0 and name byte -1, then record 6
                    // with setting 0. Record ids start at 1, so these are ids 1 to 6.
                    recordStore = RecordStore.openRecordStore("Bowling", true);
                    byte tmp[] = new byte[5];
                    tmp[0] = 0;
                    tmp[1] = 0;
                    tmp[2] = 0;
                    tmp[3] = 0;
                    tmp[4] = (byte) (-1);
                    for (int j = 0; j < 5; j++) {
                        recordStore.addRecord(tmp, 0, tmp.length);
                        highScoreNames[j] = (byte) (-1);
                    }

                    tmp[0] = 0;
                    shotType = 0;
                    recordStore.addRecord(tmp, 0, 1);
                    closeStore(recordStore);
                    return true;
                } catch (RecordStoreNotOpenException e) {
                    return false;
                } catch (InvalidRecordIDException e) {
                    return false;
                } catch (RecordStoreFullException e) {
                    return false;
                } catch (SecurityException e) {
                    return false;
                } catch (RecordStoreException e) {
                    return false;
                }
            } catch (RecordStoreException e) {
                return false;
            }
        } else {
            try {
                for (int i = 0; i < 5; i++) {
                    byte record[] = recordStore.getRecord(i + 1);
                    // Big-endian int from bytes 0-3. The low byte of (b2 << 8) is zero, so the +
                    // acts as |. Bytes 0,0,1,44 give 256 + 44 = 300.
                    highScores[i] = (record[0] & 0xff) << 24 | (record[1] & 0xff) << 16
                            | ((record[2] & 0xff) << 8) + (record[3] & 0xff);
                    highScoreNames[i] = record[4];
                }

                shotType = recordStore.getRecord(6)[0];
            } catch (Exception ex) {
                return false;
            }
        }
        closeStore(recordStore);
        return true;
    }

    private boolean saveRecords() {
        byte tmp[] = new byte[1];
        tmp[0] = shotType;
        if (!openStore())
            return false;
        try {
            recordStore.setRecord(6, tmp, 0, tmp.length);
        } catch (Exception ex) {
            return false;
        }
        closeStore(recordStore);
        return true;
    }
}
