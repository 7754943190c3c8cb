package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

public final class BowlingCanvas extends Canvas implements Runnable, PlayerListener {

    public GameMidlet midlet;
    public GameContext context;
    public int canvasHeight = 220;
    public int[] values;
    public int value;
    public boolean active;
    // Main menu entries
    public static final String[] menuItems = {"\u5f00\u59cb", "\u79ef\u5206\u4e0a\u4f20", "\u6392\u884c", "\u5e2e\u52a9",
            "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa"};
    public int screenWidth;
    public int anchorFlags;
    public int anchorCenter;
    private Random random;
    private Image[] images;
    private int playMode;
    private int currentPlayer;
    private int currentPlayer2;
    private int gameState;
    private int gameMode;
    private int frameScore;
    private int arrowOffset;
    /**
     * These are indexed by pin number 1..10. centerX gives the x coordinate and ballSizes the y
     * coordinate used to place images[4].
     */
    public static int[] centerX;
    public static int[] ballSizes;
    private int pinRowCount;
    /**
     * The computer's target value for scoreBoard.
     */
    private int pinSpeed;
    /**
     * Release delay in frames, 3 to 24, counted by liftAmount in drawAnimation.
     */
    private int delay;
    private int bowlerCount;
    private int ballSpin;
    private int animFrame2;
    private int ballStep;
    private int dropFrame;
    private int tilt;
    /**
     * 0 moves scoreBoard up and 1 moves it down.
     */
    private int direction;
    /**
     * Sweep position, kept in 0..8 while drawPaddle advances it.
     */
    private int scoreBoard;
    private int ballPhase;
    /**
     * Indexed by pin number 1..10, where 0 marks a pin that drawBoard overlays with images[4].
     */
    private int[] bricks;
    private int ballStartX;
    private int liftAmount;

    /**
     * Paints the rack according to gameState. If no entry of bricks[1..10] is positive, the full
     * rack is shown. Otherwise states outside 1, 2, 3, 4, 11, 12, 13, 15, 16 and 41 paint nothing
     * here.
     */
    private void drawBoard(Graphics graphics) {
         boolean anyPinDown = false;

         // Index 0 of bricks is never read here; pins are numbered 1 to 10.
         for(int pin = 10; pin >= 1; --pin) {
            if (this.bricks[pin] > 0) {
               anyPinDown = true;
            }
         }

         if (!anyPinDown) {
            graphics.drawImage(this.images[5], this.screenWidth / 2, 22, this.anchorCenter);
            this.paintPins(graphics);
         } else {
            if (this.gameState == 1) {
               graphics.drawImage(this.images[5], this.screenWidth / 2, 22, this.anchorCenter);
               this.paintPins(graphics);
               return;
            }

            if (this.gameState == 2 || this.gameState == 3 || this.gameState == 4 || this.gameState == 41 || this.gameState == 11) {
               // With frameScore 0 or 2, these states show the full rack even though some bricks
               // entries are positive.
               if (this.frameScore == 0 || this.frameScore == 2) {
                  graphics.drawImage(this.images[5], this.screenWidth / 2, 22, this.anchorCenter);
                  this.paintPins(graphics);
                  return;
               }

               // The loop runs from pin 10 down to pin 1, so lower-numbered pins are drawn last
               // and appear on top where images overlap.
               for(int pin = 10; pin >= 1; --pin) {
                  if (this.bricks[pin] == 0) {
                     graphics.drawImage(this.images[4], centerX[pin], ballSizes[pin], this.anchorFlags);
                  }
               }

               this.paintStandingPins(graphics);
               return;
            }

            int pin;
            if (this.gameState == 12) {
               for(pin = 10; pin >= 1; --pin) {
                  if (this.bricks[pin] == 0) {
                     // This is the same as the state-2 group but drawn 2 pixels higher, and it
                     // applies whatever frameScore is.
                     graphics.drawImage(this.images[4], centerX[pin], ballSizes[pin] - 2, this.anchorFlags);
                  }
               }

               this.paintStandingPins(graphics);
               return;
            }

            if (this.gameState == 13 || this.gameState == 15) {
               for(pin = 10; pin >= 1; --pin) {
                  if (this.bricks[pin] == 0) {
                     graphics.drawImage(this.images[4], centerX[pin], ballSizes[pin], this.anchorFlags);
                  }
               }

               this.paintStandingPins(graphics);
               return;
            }

            // State 16 paints only the standing pins, with no images[4] overlays.
            if (this.gameState == 16) {
               this.paintStandingPins(graphics);
               return;
            }
         }

      }

      /**
       * Acts only when gameMode is 10, then returns 1; otherwise returns 0 and leaves the state
       * alone. On a switch, gameMode and arrowOffset go back to 0 and gameState becomes nextState.
       * The board is redrawn first only from states 1, 2, 12 or 13, so the last frame of the old
       * state is painted before the change.
       */
      private int switchState(Graphics graphics, int nextState) {
         int switched = 0;
         if (this.playMode == 2) {
            // Runs on every call in playMode 2, even when no switch happens. For a draw r in
            // 0..128, the value is 8 * ((r + 24) / 8) + 4, which always lands on 4 more than a
            // multiple of 8, from 28 to 156. For example, r = 100 gives 124 / 8 = 15, then 120 + 4
            // = 124.
            this.pinRowCount = 8 * ((Math.abs(this.random.nextInt()) % 129 + 24) / 8) + 4;
         }

         if (this.gameMode == 10) {
            if (this.gameState != 1 && this.gameState != 2) {
               if (this.gameState == 12 || this.gameState == 13) {
                  // State 15 is set before drawBoard so the board is painted with the state-15
                  // rules. The value is then overwritten by nextState below.
                  this.gameState = 15;
                  this.drawBoard(graphics);
               }
            } else {
               this.drawBoard(graphics);
               // A frameScore of 2 is cleared only when leaving state 1 or 2. It stays at 2 during
               // the drawBoard call just above, so that paint still shows the full rack.
               if (this.frameScore == 2) {
                  this.frameScore = 0;
               }
            }

            this.gameMode = 0;
            this.arrowOffset = 0;
            this.gameState = nextState;
            switched = 1;
         }

         return switched;
      }

      private void drawTitle(Graphics graphics, int offsetY) {
         graphics.drawImage(this.images[6], this.screenWidth / 2, 17 + offsetY, this.anchorCenter);
      }

      /**
       * When advance is true, scoreBoard steps by one toward direction (0 counts up, 1 counts
       * down). It is clamped to 0..8 and reverses at each end, so repeated calls sweep 0, 1, …, 8,
       * 7, …, 0.
       */
      private void drawPaddle(Graphics graphics, boolean advance) {
         int offset = 17;
         if (advance) {
            if (this.direction == 0) {
               ++this.scoreBoard;
            } else {
               --this.scoreBoard;
            }

            if (this.scoreBoard < 0) {
               this.scoreBoard = 0;
            } else if (this.scoreBoard > 8) {
               this.scoreBoard = 8;
            }

            if (this.scoreBoard == 0) {
               this.direction = 0;
            } else if (this.scoreBoard == 8) {
               this.direction = 1;
            }
         }

         // Set to 1 here and to 2 in drawAnimation, so it records which of the two drew last.
         this.ballSpin = 1;
         // The pointer base shifts by 17 pixels normally, by 20 at the right-most position (160)
         // and by 15 at the left-most (16).
         if (this.ballStartX == 160) {
            offset = 20;
         }

         if (this.ballStartX == 16) {
            offset = 15;
         }

         graphics.drawImage(this.images[15], this.ballStartX - offset, 182, this.anchorFlags);
         // Values 4 and 5 draw at the same spot, as do 0/1 and 8/9. Values outside 0..9 draw no
         // pointer.
         switch(this.scoreBoard) {
         case 0:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 3, 196, this.anchorFlags);
            // Forcing the direction here makes the sweep turn even when advance is false.
            this.direction = 0;
            break;
         case 1:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 3, 196, this.anchorFlags);
            break;
         case 2:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 6, 197, this.anchorFlags);
            break;
         case 3:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 10, 199, this.anchorFlags);
            break;
         case 4:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 14, 199, this.anchorFlags);
            break;
         case 5:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 14, 199, this.anchorFlags);
            break;
         case 6:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 18, 199, this.anchorFlags);
            break;
         case 7:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 22, 197, this.anchorFlags);
            break;
         case 8:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 25, 196, this.anchorFlags);
            break;
         case 9:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 25, 196, this.anchorFlags);
            this.direction = 1;
            break;
         default:
            break;
         }

         // Computer player: pick a target aim depending on position and standing pins
         if (this.playMode == 2 && this.currentPlayer != this.currentPlayer2) {
            // liftAmount counts calls made while the computer aims. The target is picked again on
            // every sixth call, and pinSpeed keeps its old value between picks.
            ++this.liftAmount;
            if (this.liftAmount > 5) {
               this.liftAmount = 0;
               // On the first ball (frameScore 0), the target depends only on ballStartX.
               // Neighbouring positions in pairs such as 32/40 or 120/128 share one rule. A
               // ballStartX outside 16..160 in steps of 8 leaves pinSpeed unchanged.
               if (this.frameScore == 0) {
                  if (this.ballStartX == 16) {
                     this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 7;
                  } else if (this.ballStartX == 24) {
                     this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 7;
                  } else if (this.ballStartX != 32 && this.ballStartX != 40) {
                     if (this.ballStartX != 48 && this.ballStartX != 56) {
                        if (this.ballStartX == 64) {
                           this.pinSpeed = 6;
                        } else if (this.ballStartX == 72) {
                           this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 4;
                        } else if (this.ballStartX != 80 && this.ballStartX != 88 && this.ballStartX != 96) {
                           if (this.ballStartX == 104) {
                              this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 3;
                           } else if (this.ballStartX == 112) {
                              this.pinSpeed = 3;
                           } else if (this.ballStartX != 120 && this.ballStartX != 128) {
                              if (this.ballStartX != 136 && this.ballStartX != 144) {
                                 if (this.ballStartX == 152) {
                                    this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 1;
                                 } else if (this.ballStartX == 160) {
                                    this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 0;
                                 }
                              } else {
                                 this.pinSpeed = 2;
                              }
                           } else {
                              this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 2;
                           }
                        } else {
                           this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 4;
                        }
                     } else {
                        this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 6;
                     }
                  } else {
                     this.pinSpeed = 7;
                  }
               } else if (this.ballStartX == 16) {
                  if (this.bricks[1] != 0 && this.bricks[3] != 0 && this.bricks[5] != 0 && this.bricks[6] != 0 && this.bricks[9] != 0) {
                     if (this.bricks[2] != 0 && this.bricks[4] != 0 && this.bricks[8] != 0) {
                        if (this.bricks[7] == 0) {
                           this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 4;
                        } else if (this.bricks[10] == 0) {
                           this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 8;
                        }
                     } else {
                        this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 6;
                     }
                  } else {
                     this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 7;
                  }
               } else if (this.ballStartX == 24) {
                  if (this.bricks[1] != 0 && this.bricks[3] != 0 && this.bricks[5] != 0 && this.bricks[6] != 0 && this.bricks[9] != 0) {
                     if (this.bricks[2] != 0 && this.bricks[8] != 0) {
                        if (this.bricks[4] == 0) {
                           this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 5;
                        } else if (this.bricks[7] == 0) {
                           this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 4;
                        } else if (this.bricks[10] == 0) {
                           this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 7;
                        }
                     } else {
                        this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 6;
                     }
                  } else {
                     this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 7;
                  }
               } else if (this.ballStartX != 32 && this.ballStartX != 40) {
                  if (this.ballStartX != 48 && this.ballStartX != 56) {
                     if (this.ballStartX != 64 && this.ballStartX != 72) {
                        if (this.ballStartX == 80) {
                           if (this.bricks[1] != 0 && this.bricks[2] != 0 && this.bricks[3] != 0 && this.bricks[4] != 0 && this.bricks[5] != 0 && this.bricks[8] != 0 && this.bricks[9] != 0) {
                              if (this.bricks[6] != 0 && this.bricks[10] != 0) {
                                 if (this.bricks[7] == 0) {
                                    this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 3;
                                 }
                              } else {
                                 this.pinSpeed = 6;
                              }
                           } else {
                              this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 4;
                           }
                        } else if (this.ballStartX == 88) {
                           if (this.bricks[1] != 0 && this.bricks[2] != 0 && this.bricks[3] != 0 && this.bricks[4] != 0 && this.bricks[5] != 0 && this.bricks[8] != 0 && this.bricks[9] != 0) {
                              if (this.bricks[6] != 0 && this.bricks[10] != 0) {
                                 if (this.bricks[7] == 0) {
                                    this.pinSpeed = 3;
                                 }
                              } else {
                                 this.pinSpeed = 6;
                              }
                           } else {
                              this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 4;
                           }
                        } else if (this.ballStartX == 96) {
                           if (this.bricks[1] != 0 && this.bricks[2] != 0 && this.bricks[3] != 0 && this.bricks[5] != 0 && this.bricks[6] != 0 && this.bricks[8] != 0 && this.bricks[9] != 0) {
                              if (this.bricks[4] != 0 && this.bricks[7] != 0) {
                                 if (this.bricks[10] == 0) {
                                    this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 4;
                                 }
                              } else {
                                 this.pinSpeed = 3;
                              }
                           } else {
                              this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 4;
                           }
                        } else if (this.ballStartX != 104 && this.ballStartX != 112) {
                           if (this.ballStartX != 120 && this.ballStartX != 128) {
                              if (this.ballStartX != 136 && this.ballStartX != 144) {
                                 if (this.ballStartX == 152) {
                                    if (this.bricks[1] != 0 && this.bricks[5] != 0) {
                                       if (this.bricks[2] != 0 && this.bricks[4] != 0 && this.bricks[8] != 0) {
                                          if (this.bricks[3] != 0 && this.bricks[9] != 0) {
                                             if (this.bricks[6] == 0) {
                                                this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 2;
                                             } else if (this.bricks[7] == 0) {
                                                this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 1;
                                             } else if (this.bricks[10] == 0) {
                                                this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 3;
                                             }
                                          } else {
                                             this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 2;
                                          }
                                       } else {
                                          this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 1;
                                       }
                                    } else {
                                       this.pinSpeed = 2;
                                    }
                                 } else if (this.ballStartX == 160) {
                                    if (this.bricks[1] != 0 && this.bricks[5] != 0) {
                                       if (this.bricks[2] != 0 && this.bricks[4] != 0 && this.bricks[8] != 0) {
                                          if (this.bricks[3] != 0 && this.bricks[6] != 0 && this.bricks[9] != 0) {
                                             if (this.bricks[7] == 0) {
                                                this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 0;
                                             } else if (this.bricks[10] == 0) {
                                                this.pinSpeed = Math.abs(this.random.nextInt()) % 3 + 3;
                                             }
                                          } else {
                                             this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 2;
                                          }
                                       } else {
                                          this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 1;
                                       }
                                    } else {
                                       this.pinSpeed = 2;
                                    }
                                 }
                              } else if (this.bricks[1] != 0 && this.bricks[3] != 0 && this.bricks[5] != 0 && this.bricks[9] != 0) {
                                 if (this.bricks[2] != 0 && this.bricks[4] != 0 && this.bricks[8] != 0) {
                                    if (this.bricks[6] == 0) {
                                       this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 3;
                                    } else if (this.bricks[7] == 0) {
                                       this.pinSpeed = 2;
                                    } else if (this.bricks[10] == 0) {
                                       this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 4;
                                    }
                                 } else {
                                    this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 1;
                                 }
                              } else {
                                 this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 2;
                              }
                           } else if (this.bricks[1] != 0 && this.bricks[2] != 0 && this.bricks[4] != 0 && this.bricks[5] != 0 && this.bricks[8] != 0) {
                              if (this.bricks[3] != 0 && this.bricks[6] != 0 && this.bricks[9] != 0 && this.bricks[10] != 0) {
                                 if (this.bricks[7] == 0) {
                                    this.pinSpeed = 2;
                                 }
                              } else {
                                 this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 4;
                              }
                           } else {
                              this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 2;
                           }
                        } else if (this.bricks[1] != 0 && this.bricks[3] != 0 && this.bricks[5] != 0 && this.bricks[6] != 0 && this.bricks[9] != 0 && this.bricks[10] != 0) {
                           if (this.bricks[2] != 0 && this.bricks[8] != 0) {
                              if (this.bricks[4] == 0 || this.bricks[7] == 0) {
                                 this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 2;
                              }
                           } else {
                              this.pinSpeed = 3;
                           }
                        } else {
                           this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 4;
                        }
                     } else if (this.bricks[1] != 0 && this.bricks[2] != 0 && this.bricks[4] != 0 && this.bricks[5] != 0 && this.bricks[7] != 0 && this.bricks[8] != 0) {
                        if (this.bricks[3] != 0 && this.bricks[9] != 0) {
                           if (this.bricks[6] == 0 || this.bricks[10] == 0) {
                              this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 6;
                           }
                        } else {
                           this.pinSpeed = 6;
                        }
                     } else {
                        this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 4;
                     }
                  } else if (this.bricks[1] != 0 && this.bricks[3] != 0 && this.bricks[5] != 0 && this.bricks[6] != 0 && this.bricks[9] != 0) {
                     if (this.bricks[2] != 0 && this.bricks[4] != 0 && this.bricks[7] != 0 && this.bricks[8] != 0) {
                        if (this.bricks[10] == 0) {
                           this.pinSpeed = 7;
                        }
                     } else {
                        this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 4;
                     }
                  } else {
                     this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 6;
                  }
               } else if (this.bricks[7] == 0) {
                  this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 4;
               } else if (this.bricks[4] == 0) {
                  this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 5;
               } else if (this.bricks[1] != 0 && this.bricks[2] != 0 && this.bricks[5] != 0 && this.bricks[8] != 0) {
                  if (this.bricks[3] != 0 && this.bricks[6] != 0 && this.bricks[9] != 0) {
                     if (this.bricks[10] == 0) {
                        this.pinSpeed = 7;
                     }
                  } else {
                     this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 7;
                  }
               } else {
                  this.pinSpeed = Math.abs(this.random.nextInt()) % 2 + 6;
               }
            }

            // The computer commits only when the sweeping position lands exactly on its chosen
            // target. This resets the counters reused by drawAnimation and picks a release delay
            // of 3 to 24 frames.
            if (this.scoreBoard == this.pinSpeed) {
               this.liftAmount = 0;
               this.animFrame2 = 0;
               this.bowlerCount = 2;
               this.ballPhase = 2;
               this.delay = Math.abs(this.random.nextInt()) % 22 + 3;
            }
         }

         // This maps scoreBoard 0..9 symmetrically to tilt 3, 3, 2, 1, 0, 0, -1, -2, -3, -3. Any
         // other value leaves tilt unchanged.
         if (this.scoreBoard == 0) {
            this.tilt = 3;
         } else if (this.scoreBoard == 1) {
            this.tilt = 3;
         } else if (this.scoreBoard == 2) {
            this.tilt = 2;
         } else if (this.scoreBoard == 3) {
            this.tilt = 1;
         } else if (this.scoreBoard == 4) {
            this.tilt = 0;
         } else if (this.scoreBoard == 5) {
            this.tilt = 0;
         } else if (this.scoreBoard == 6) {
            this.tilt = -1;
         } else if (this.scoreBoard == 7) {
            this.tilt = -2;
         } else if (this.scoreBoard == 8) {
            this.tilt = -3;
         } else if (this.scoreBoard == 9) {
            this.tilt = -3;
         }

      }

      private void drawAnimation(Graphics graphics) {
         int offsetX = 21;
         this.ballSpin = 2;
         // Positions from 120 up draw the bar to the left of ballStartX instead of the right, and
         // 160 shifts it 3 pixels further.
         if (this.ballStartX >= 120) {
            offsetX = -40;
            if (this.ballStartX == 160) {
               offsetX = -43;
            }
         }

         graphics.drawImage(this.images[17], this.ballStartX + offsetX, 149, this.anchorFlags);
         // If ballStep and animFrame2 both start at 0, the strip grows for 15 calls, with heights
         // 0 to 56. Then it shrinks through 56 back to 0, and the cycle restarts when ballStep
         // reaches 0. Its tallest top edge is 206 - 56 = 150.
         if (this.animFrame2 != 15) {
            // This draws an 8-pixel-wide strip of images[18], ballStep * 4 pixels tall, with its
            // bottom fixed at y = 149 + 57 = 206. Each call makes it grow upward by 4 pixels.
            this.drawClippedImage(graphics, this.ballStartX + offsetX + 11, 149 + (57 - this.ballStep * 4), this.images[18], 0, 0, 8, 0 + this.ballStep * 4);
            ++this.animFrame2;
            ++this.ballStep;
         } else {
            // The decrement comes before the draw, so the first shrinking frame repeats the height
            // of the last growing frame instead of drawing 60.
            --this.ballStep;
            this.drawClippedImage(graphics, this.ballStartX + offsetX + 11, 149 + (57 - this.ballStep * 4), this.images[18], 0, 0, 8, 0 + this.ballStep * 4);
            if (this.ballStep == 0) {
               this.animFrame2 = 0;
            }
         }

         if (this.playMode == 2 && this.currentPlayer != this.currentPlayer2) {
            ++this.liftAmount;
            // The count restarts at 0 when the computer commits in drawPaddle. After exactly delay
            // calls here, the computer releases by moving to state 4. The test uses == rather than
            // >=, so it depends on that reset.
            if (this.liftAmount == this.delay) {
               this.liftAmount = 0;
               this.bowlerCount = 0;
               this.ballPhase = 0;
               this.gameState = 4;
            }
         }

         // ballStep maps to dropFrame in bands: 1–4 gives 16, 5–8 gives 15, 9–12 gives 14, and
         // 13–14 gives 13. Any other value, including 0 and 15, gives 14.
         if (this.ballStep != 1 && this.ballStep != 2) {
            if (this.ballStep != 3 && this.ballStep != 4) {
               if (this.ballStep != 5 && this.ballStep != 6) {
                  if (this.ballStep != 7 && this.ballStep != 8) {
                     if (this.ballStep != 9 && this.ballStep != 10) {
                        if (this.ballStep != 11 && this.ballStep != 12) {
                           if (this.ballStep != 13 && this.ballStep != 14) {
                              this.dropFrame = 14;
                           } else {
                              this.dropFrame = 13;
                           }
                        } else {
                           this.dropFrame = 14;
                        }
                     } else {
                        this.dropFrame = 14;
                     }
                  } else {
                     this.dropFrame = 15;
                  }
               } else {
                  this.dropFrame = 15;
               }
            } else {
               this.dropFrame = 16;
            }
         } else {
            this.dropFrame = 16;
         }

      }
}
