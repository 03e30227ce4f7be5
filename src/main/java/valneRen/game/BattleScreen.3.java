package valneRen.game;

public class BattleScreen {
    static byte focusArea;
    static short[] listAreaRect;
    static byte scrollState;
    static boolean refreshPending;
    static byte editState;
    static byte viewState;
    static short[] inputRect;
    static short[] backButtonRect;
    static short[] scrollRect;
    static short[] serviceTabRect;
    static short[] newQuestionButtonRect;
    static int selectedIndex;
    static long[] questionIds;
    static String[] questionTitles;
    static byte[] questionStates;
    static long[] cooldowns;
    static long[] cooldownStarts;
    static byte[] readFlags;
    static long[] questionTimes;
    static String[] questionDates;
    static short[] buttonRect;
    static long lastRequestTime;
    static boolean dataLoaded;
    static long[] replyTimes;
    public static boolean visible;
    static int tabIndex;
    static int pressedButton;
    static short[] questionTabRect;
    static String evaluationText;
    static boolean serviceOpened;
    static int selectedEntry;
    static boolean helpShown;
    static byte page;
    static String[] categories;
    static String[][] categoryTitles;
    static int selectedCategory;
    static int selectedTitle;
    static String customQuestion;
    static String questionDetail;
    static String phoneNumber;
    static boolean popupVisible;
    static boolean confirmingSolved;
    static String followUpText;
    static boolean evaluating;
    static byte rating;
    static short[] titleRect;
    static short[] panelRect;
    static short[] closeButtonRect;
    static int rowHeight = valneRen.game.BattleScreen.lineSpacing * 2 + 40;
    static String pendingText = "";

    // Carries out the button held in pressedButton for the current tab and page
    static void handleCommand() {
        if (tabIndex == 0) {
            if (page == 0) {
                if (pressedButton != 0) {
                    if (pressedButton == 1) {
                        // The list holds at most five questions; when full, a new one can be
                        // started only if some entry has state 3, 4 or 5, otherwise a "list full"
                        // tip is shown.
                        if (questionIds.length == 5) {
                            // A full list only accepts a new question once one of them is closed
                            for (int index = 0; index < questionIds.length; index++) {
                                if (questionStates[index] == 3 || questionStates[index] == 4 || questionStates[index] == 5) {
                                    focusArea = 0;
                                    page = 1;
                                    resetNewQuestion();
                                    return;
                                }
                            }
                            TipPanel.showMessage(valneRen.data.TextTable.get(2465, "di_\u95ee\u9898\u6570\u6ee1\u65e0\u6cd5\u65b0\u5efa",
                                    (String[][]) null), 1);
                            return;
                        }
                        focusArea = 0;
                        page = 1;
                        resetNewQuestion();
                    } else if (pressedButton == 2) {
                        // An out-of-range selection is reset to -1 instead of being opened, so the
                        // detail request is only sent for an existing row.
                        if (selectedIndex >= 0 && selectedIndex < questionIds.length) {
                            // The row is flagged as read before its detail is requested.
                            readFlags[selectedIndex] = 1;
                            requestQuestionDetail(questionIds[selectedIndex]);
                        } else {
                            selectedIndex = -1;
                        }
                    } else if (pressedButton == 3) {
                        GameDialogs.show(valneRen.data.TextTable.get(2466, "di_\u5982\u4f55\u54a8\u8be2\u5ba2\u670d\u95ee\u9898",
                                (String[][]) null), (short) 10542, null, 0);
                        helpShown = true;
                    }
                }
            } else if (page == 1) {
                if (pressedButton == 0) {
                    page = 0;
                    pressedButton = -1;
                } else if (pressedButton == 1) {
                    // A selectedCategory equal to categories.length means the last entry, which
                    // takes a free-text question instead of a predefined title.
                    if (selectedCategory == categories.length) {
                        scriptAPI.Renderer.Input.openTextInput("autoFAQtitledetail_input",
                                valneRen.data.TextTable.get(2467, "di_\u8bf7\u8f93\u9700\u95ee\u9898", (String[][]) null), customQuestion,
                                0, 2, 20, 0, false);
                    } else if (selectedCategory != -1 && selectedCategory != 0) {
                        showOptionList(categoryTitles[selectedCategory - 1], (byte) 1);
                    } else {
                        TipPanel.showMessage(valneRen.data.TextTable.get(2468, "di_\u8bf7\u9009\u95ee\u9898\u6807\u9898", (String[][]) null),
                                1);
                    }
                } else if (pressedButton == 2) {
                    // The detail input opens only after a category, and a title or a valid custom
                    // question, is chosen; the custom question must be 2 to 20 characters.
                    if (selectedCategory != -1 && selectedCategory != 0) {
                        if (selectedCategory == categories.length) {
                            if (customQuestion.length() < 2) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2470, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u77ed",
                                        (String[][]) null), 1);
                            } else if (customQuestion.length() > 20) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2471, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u957f",
                                        (String[][]) null), 1);
                            } else {
                                scriptAPI.Renderer.Input.openTextInput("faqask_detail_input",
                                        valneRen.data.TextTable.get(2467, "di_\u8bf7\u8f93\u9700\u95ee\u9898",
                                        (String[][]) null), questionDetail, 0, 5, 100, 0, false);
                            }
                        } else if (selectedTitle != -1 && selectedTitle != 0) {
                            // A selectedTitle equal to the title count of the category is the
                            // custom-title slot, so customQuestion is checked the same way as for
                            // the custom category.
                            if (selectedTitle == categoryTitles[selectedCategory - 1].length) {
                                if (customQuestion.length() < 2) {
                                    TipPanel.showMessage(valneRen.data.TextTable.get(2470,
                                            "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u77ed", (String[][]) null),
                                            1);
                                } else if (customQuestion.length() > 20) {
                                    TipPanel.showMessage(valneRen.data.TextTable.get(2471,
                                            "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u957f", (String[][]) null),
                                            1);
                                } else {
                                    scriptAPI.Renderer.Input.openTextInput("faqask_detail_input",
                                            valneRen.data.TextTable.get(2467, "di_\u8bf7\u8f93\u9700\u95ee\u9898",
                                            (String[][]) null), questionDetail, 0, 5, 100, 0, false);
                                }
                            } else {
                                scriptAPI.Renderer.Input.openTextInput("faqask_detail_input",
                                        valneRen.data.TextTable.get(2467, "di_\u8bf7\u8f93\u9700\u95ee\u9898",
                                        (String[][]) null), questionDetail, 0, 5, 100, 0, false);
                            }
                        } else {
                            TipPanel.showMessage(valneRen.data.TextTable.get(2468, "di_\u8bf7\u9009\u95ee\u9898\u6807\u9898",
                                    (String[][]) null), 1);
                        }
                    } else {
                        TipPanel.showMessage(valneRen.data.TextTable.get(2469, "di_\u8bf7\u9009\u95ee\u9898\u5206\u7c7b", (String[][]) null),
                                1);
                    }
                } else if (pressedButton == 3) {
                    scriptAPI.Renderer.Input.openTextInput("faqask_user_phone_num_input",
                            valneRen.data.TextTable.get(2472, "di_\u8f93\u624b\u673a\u4fbf\u4e8e\u56de\u8bbf",
                            (String[][]) null), phoneNumber, 0, 3, 11, 1, false);
                } else if (pressedButton == 4) {
                    // Submission repeats every earlier check because button 4 can be pressed
                    // without going through buttons 1 and 2 first.
                    if (selectedCategory != -1 && selectedCategory != 0) {
                        if (selectedCategory == categories.length) {
                            if (customQuestion.length() < 2) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2470, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u77ed",
                                        (String[][]) null), 1);
                                return;
                            }
                            if (customQuestion.length() > 20) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2471, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u957f",
                                        (String[][]) null), 1);
                                return;
                            }
                        } else if (selectedTitle == categoryTitles[selectedCategory - 1].length) {
                            if (customQuestion.length() < 2) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2470, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u77ed",
                                        (String[][]) null), 1);
                                return;
                            }
                            if (customQuestion.length() > 20) {
                                TipPanel.showMessage(valneRen.data.TextTable.get(2471, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u957f",
                                        (String[][]) null), 1);
                                return;
                            }
                        } else if (selectedTitle == -1 || selectedTitle == 0) {
                            TipPanel.showMessage(valneRen.data.TextTable.get(2474, "di_\u672a\u9009\u62e9\u4e00\u4e2a\u95ee\u9898\u63cf\u8ff0",
                                    (String[][]) null), 1);
                            return;
                        }
                        // The detail must be 5 to 100 characters, the same bounds the detail input
                        // is opened with.
                        if (questionDetail.length() < 5) {
                            TipPanel.showMessage(valneRen.data.TextTable.get(2470, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u77ed",
                                    (String[][]) null), 1);
                        } else if (questionDetail.length() > 100) {
                            TipPanel.showMessage(valneRen.data.TextTable.get(2471, "di_\u81ea\u5b9a\u4e49\u95ee\u9898\u63cf\u8ff0\u957f",
                                    (String[][]) null), 1);
                        } else if (phoneNumber.length() < 11 && phoneNumber.length() > 0) {
                            TipPanel.showMessage(valneRen.data.TextTable.get(2475, "di_\u8f93\u5165\u624b\u673a\u53f7\u7801\u9519\u8bef",
                                    (String[][]) null), 1);
                        } else {
                            // The title sent is customQuestion for the custom category or custom
                            // title slot, otherwise the chosen predefined title; selectedTitle - 1
                            // maps the 1-based selection into the array.
                            sendNewMail((byte) 0, 0L, categories[selectedCategory - 1],
                                    selectedCategory == categories.length ? customQuestion : selectedTitle == categoryTitles[selectedCategory - 1].length ? customQuestion : categoryTitles[selectedCategory - 1][selectedTitle - 1], questionDetail, phoneNumber);
                        }
                    } else {
                        TipPanel.showMessage(valneRen.data.TextTable.get(2473, "di_\u672a\u9009\u62e9\u4e00\u4e2a\u95ee\u9898",
                                (String[][]) null), 1);
                    }
                } else if (pressedButton == 5) {
                    showOptionList(categories, (byte) 0);
                }
            } else if (page == 2) {
                // While the evaluation form is open, buttons 2 to 4 set rating 3, 2 and 1, and
                // button 1 submits it for the selected question.
                if (evaluating) {
                    if (pressedButton == 0) {
                        evaluating = false;
                    } else if (pressedButton == 1) {
                        submitEvaluation(questionIds[selectedIndex], (byte) 1, (short) rating, evaluationText);
                    } else if (pressedButton == 2) {
                        rating = 3;
                    } else if (pressedButton == 3) {
                        rating = 2;
                    } else if (pressedButton == 4) {
                        rating = 1;
                    } else if (pressedButton == 5) {
                        scriptAPI.Renderer.Input.openTextInput("CS_conns_Evaluate_input",
                                valneRen.data.TextTable.get(2476, "di_\u8f93\u5165\u610f\u89c1\u53cd\u9988", (String[][]) null),
                                evaluationText, 0, 0, 100, 0, false);
                    }
                } else if (pressedButton == 0) {
                    page = 0;
                    pressedButton = -1;
                } else if (pressedButton != 1) {
                    if (pressedButton == 2) {
                        // Marking as solved is offered only for questions not already in state 3,
                        // 4 or 5; confirmingSolved tells the confirm handler which action the
                        // dialog belongs to.
                        if (questionStates[selectedIndex] != 3 && questionStates[selectedIndex] != 4 && questionStates[selectedIndex] != 5) {
                            confirmingSolved = true;
                            valneRen.gameHD.ConfirmDialog.show(valneRen.data.TextTable.get(2477,
                                    "di_\u6807\u8bb0\u95ee\u9898\u5df2\u89e3\u51b3", (String[][]) null), 0);
                        }
                    } else if (pressedButton == 3) {
                        // States 0 to 2 allow a follow-up, states 3 and 4 open the evaluation, and
                        // state 5 does nothing.
                        if (questionStates[selectedIndex] != 0 && questionStates[selectedIndex] != 1 && questionStates[selectedIndex] != 2) {
                            if (questionStates[selectedIndex] != 3 && questionStates[selectedIndex] != 4) {
                                if (questionStates[selectedIndex] == 5) {}
                            } else {
                                prepareEvaluation();
                                evaluating = true;
                            }
                        } else {
                            // A follow-up may only be sent once the cooldown has run out
                            if (cooldowns[selectedIndex] != 0L) {
                                // For example, a cooldown of 60000 started at 1000 blocks sends
                                // until the clock reaches 61000.
                                if (scriptAPI.Renderer.Clock.now() - cooldownStarts[selectedIndex] < cooldowns[selectedIndex]) {
                                    TipPanel.showTip(valneRen.data.TextTable.get(2478, "di_\u8bf7\u7b49\u5f85\u65f6\u95f4\u51b7\u5374",
                                            (String[][]) null));
                                    return;
                                }
                                cooldowns[selectedIndex] = 0L;
                            }
                            // A follow-up must be 5 to 100 characters, matching the follow-up
                            // input limits.
                            if (followUpText.length() < 5) {
                                TipPanel.showTip(valneRen.data.TextTable.get(2479, "di_\u8f93\u95ee\u9898\u63cf\u8ff0\u77ed",
                                        (String[][]) null));
                            } else if (followUpText.length() > 100) {
                                TipPanel.showTip(valneRen.data.TextTable.get(2480, "di_\u8f93\u95ee\u9898\u63cf\u8ff0\u957f",
                                        (String[][]) null));
                            } else {
                                // Mail type 1 is a follow-up tied to the existing question id, so
                                // category, title and phone are sent empty.
                                sendNewMail((byte) 1, questionIds[selectedIndex], "", "", followUpText, "");
                            }
                        }
                    } else if (pressedButton == 4) {
                        // Editing the follow-up is also blocked during the cooldown, but without a
                        // tip.
                        if (cooldowns[selectedIndex] != 0L) {
                            if (scriptAPI.Renderer.Clock.now() - cooldownStarts[selectedIndex] < cooldowns[selectedIndex]) {
                                return;
                            }
                            cooldowns[selectedIndex] = 0L;
                        }
                        // Closed questions (states 3 to 5) drop any pending follow-up text instead
                        // of opening the input.
                        if (questionStates[selectedIndex] != 3 && questionStates[selectedIndex] != 4 && questionStates[selectedIndex] != 5) {
                            scriptAPI.Renderer.Input.openTextInput("addnewques_input",
                                    valneRen.data.TextTable.get(2467, "di_\u8bf7\u8f93\u9700\u95ee\u9898", (String[][]) null),
                                    followUpText, 0, 5, 100, 0, false);
                        } else {
                            followUpText = "";
                        }
                    }
                }
            }
        } else if (tabIndex == 1 && pressedButton != 0) {
            if (pressedButton == 1) {
                ServiceMenu.reset(0);
                ServiceMenu.select((short) 1);
                ServiceMenu.mode = 2;
                ServiceMenu.load();
                serviceOpened = true;
            } else if (pressedButton == 2) {
                ServiceMenu.reset(0);
                ServiceMenu.select((short) 2);
                ServiceMenu.mode = 2;
                ServiceMenu.load();
                serviceOpened = true;
            } else if (pressedButton == 3) {
                ServiceMenu.reset(0);
                ServiceMenu.select((short) 3);
                ServiceMenu.mode = 2;
                ServiceMenu.load();
                serviceOpened = true;
            } else if (pressedButton == 4) {
                // Button 4 opens ServiceMenu.link externally and switches the menu to mode 4
                // rather than loading a section.
                LinkOpener.open(ServiceMenu.link);
                ServiceMenu.mode = 4;
                serviceOpened = true;
            } else if (pressedButton == 5) {
                ServiceMenu.reset(0);
                ServiceMenu.select((short) 4);
                ServiceMenu.mode = 2;
                ServiceMenu.load();
                serviceOpened = true;
            } else if (pressedButton == 6 && selectedEntry != -1) {
                if (ServiceEntries.contents[selectedEntry] == null) {
                    ServiceEntries.request(ServiceEntries.ids[selectedEntry]);
                    TipPanel.showLoading(valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
                } else {
                    openServiceEntry();
                }
            }
        }
    }

    /**
     * Draw order matters: panel and tabs first, then the active tab, then the tip screen and popup
     * on top.
     */
    static void render() {
        int titleHeight = TipPanel.iconHeight(12);
        TipPanel.drawFramed(5, panelRect[0] + 5, panelRect[1] + titleHeight + 5, panelRect[2] - 10, panelRect[3] - titleHeight - 5);
        valneRen.game.comUI.MenuGroup.drawMenuSimple("CustomerServiceCmd", true);
        TipPanel.drawSlot(questionTabRect[0], questionTabRect[1], 12, questionTabRect[2], 10102, tabIndex == 0 && focusArea == 0);
        TipPanel.drawSlot(serviceTabRect[0], serviceTabRect[1], 12, serviceTabRect[2], 10103, tabIndex == 1 && focusArea == 0);
        // The icon is centred vertically in the service tab and placed 10 pixels to its right.
        scriptAPI.Renderer.ImageDrawer.draw(10104, serviceTabRect[0] + serviceTabRect[2] + 10, serviceTabRect[1] + (serviceTabRect[3] - scriptAPI.Renderer.ImageDrawer.height(10104, 0)) / 2, 0);
        if (tabIndex == 0) {
            drawQuestionList();
        } else if (tabIndex == 1) {
            drawServiceTab();
        }
        if (TipPanel.openFlag) {
            TipPanel.drawScreen();
        }
        if (popupVisible) {
            drawPopup();
        }
    }

    /**
     * Clears only the list arrays, so the next enter() sees no questions and fetches the list
     * again.
     */
    public static void resetState() {
        questionIds = null;
        questionTitles = null;
        questionStates = null;
        readFlags = null;
        questionTimes = null;
    }

    static void enter() {
        page = 0;
        popupVisible = false;
        tabIndex = 0;
        pressedButton = -1;
        focusArea = 0;
        confirmingSolved = false;
        // The list is fetched only when nothing is cached; selectedIndex is always cleared
        // afterwards so no stale row stays selected.
        if (questionIds == null || questionIds.length == 0) {
            requestQuestionList();
            TipPanel.showLoading(valneRen.data.TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
        }
        selectedIndex = -1;
    }

    static void requestQuestionList() {
        // The stored payload is read between prepare and release before being sent.
        scriptAPI.Renderer.Storage.prepare("CSLIST");
        byte[] payload = scriptAPI.Renderer.Storage.read("CSLIST");
        scriptAPI.Renderer.Storage.release("CSLIST");
        valneRen.network.Requests.send((short) 25136, payload);
    }

    static void requestFaqList() {
        scriptAPI.Renderer.Storage.prepare("CSFAQLIST");
        byte[] payload = scriptAPI.Renderer.Storage.read("CSFAQLIST");
        scriptAPI.Renderer.Storage.release("CSFAQLIST");
        valneRen.network.Requests.send((short) 25141, payload);
    }

    // Maps a touch on the question tab to pressedButton and selectedIndex
    static int handleTouch() {
        if (page == 0) {
            if (scriptAPI.Renderer.Input.pointerIn(1, newQuestionButtonRect[0], newQuestionButtonRect[1], newQuestionButtonRect[2], newQuestionButtonRect[3])) {
                pressedButton = 1;
                focusArea = 0;
                TipPanel.highlight(newQuestionButtonRect[0], newQuestionButtonRect[1], newQuestionButtonRect[2], newQuestionButtonRect[3]);
            } else if (scriptAPI.Renderer.Input.pointerIn(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3])) {
                pressedButton = 0;
                TipPanel.highlight(closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]);
            } else if (scriptAPI.Renderer.Input.pointerIn(1, serviceTabRect[4], serviceTabRect[5], serviceTabRect[6], serviceTabRect[7])) {
                pressedButton = 3;
                TipPanel.highlight(serviceTabRect[4], serviceTabRect[5], serviceTabRect[6], serviceTabRect[7]);
            } else {
                // Any touch outside the three buttons counts as a row press; selectedIndex changes
                // only if the touch lands on a row.
                pressedButton = 2;
            }
            if (questionIds != null && questionIds.length > 0) {
                int fontHeight = scriptAPI.Renderer.Graphics.fontHeight();
                int titleHeight = TipPanel.iconHeight(12);
                for (int row = 0; row < questionIds.length; row++) {
                    // Row hit areas start fontHeight + 25 below the title bar and step by
                    // fontHeight + 15 per row (row height plus 5 pixels of gap); for example, with
                    // fontHeight 20, row 2 starts 115 pixels below the title bar.
                    if (scriptAPI.Renderer.Input.pointerIn(1, panelRect[0] + 5, panelRect[1] + titleHeight + fontHeight + 25 + (fontHeight + 10) * row + row * 5, panelRect[2], titleHeight + 5)) {
                        pressedButton = 2;
                        focusArea = 0;
                        selectedIndex = row;
                        int left = panelRect[0] + 5;
                        int top = titleHeight + panelRect[1] + fontHeight + 20;
                        short width = panelRect[2];
                        int length = questionTitles.length;
                        // fontHeight is raised by 10 here only to size the highlight; the loop
                        // returns right after, so hit testing is not affected.
                        fontHeight += 10;
                        TipPanel.highlight(left, top, width, row * 5 + fontHeight * length);
                        return -1;
                    }
                }
                return -1;
            }
        } else if (page == 1) {
            handleNewQuestionTouch();
        } else if (page == 2) {
            handleDetailTouch();
        }
        return -1;
    }

    static void drawQuestionList() {
        if (page == 0) {
            int titleHeight = TipPanel.iconHeight(12);
            int fontHeight = scriptAPI.Renderer.Graphics.fontHeight();
            scriptAPI.Renderer.Graphics.setColor(0);
            int top = titleHeight + panelRect[1] + 10;
            int left = panelRect[0] + 25;
            String numberLabel = valneRen.data.TextTable.get(2574, "di_\u5e8f\u53f7", (String[][]) null);
            String titleLabel = valneRen.data.TextTable.get(2575, "di_\u4e3b\u9898", (String[][]) null);
            String stateLabel = valneRen.data.TextTable.get(2576, "di_\u72b6\u6001", (String[][]) null);
            String dateLabel = valneRen.data.TextTable.get(2577, "di_\u65e5\u671f", (String[][]) null);
            int numberWidth = scriptAPI.Renderer.Graphics.stringWidth(numberLabel) + 10;
            int stateWidth = scriptAPI.Renderer.Graphics.stringWidth(valneRen.data.TextTable.get(2578, "di_\u5df2\u8bc4\u4ef7", (String[][]) null)) + 10;
            // The date column is sized to a sample date and time string so every real date fits.
            int dateWidth = scriptAPI.Renderer.Graphics.stringWidth("2222\u5e7412\u670822\u65e5 22:22") + 10;
            // The title column takes the width left after the other three columns and 40 pixels of
            // margin.
            int titleWidth = panelRect[2] - 40 - numberWidth - stateWidth - dateWidth;
            TipPanel.drawFramed(1, left, top, numberWidth, fontHeight + 10);
            TipPanel.drawFramed(1, left + numberWidth, top, titleWidth, fontHeight + 10);
            TipPanel.drawFramed(1, left + numberWidth + titleWidth, top, stateWidth, fontHeight + 10);
            TipPanel.drawFramed(1, left + numberWidth + stateWidth + titleWidth, top, dateWidth, fontHeight + 10);
            scriptAPI.Renderer.Graphics.setColor(16777215);
            scriptAPI.Renderer.Graphics.drawString(numberLabel, left + 5, top + 5, 0);
            scriptAPI.Renderer.Graphics.drawString(titleLabel, left + numberWidth + (titleWidth - scriptAPI.Renderer.Graphics.stringWidth(titleLabel)) / 2, top + 5, 0);
            scriptAPI.Renderer.Graphics.drawString(stateLabel, left + numberWidth + titleWidth + (stateWidth - scriptAPI.Renderer.Graphics.stringWidth(stateLabel)) / 2, top + 5, 0);
            scriptAPI.Renderer.Graphics.drawString(dateLabel, left + numberWidth + titleWidth + stateWidth + (dateWidth - scriptAPI.Renderer.Graphics.stringWidth(dateLabel)) / 2, top + 5, 0);
            int rowY = top + 5;
            if (questionIds != null && questionIds.length >= 0) {
                for (int row = 0; row < questionIds.length; row++) {
                    // rowY advances one row height per row, and row * 5 adds a 5-pixel gap, so row
                    // n is drawn at top + 5 + (n + 1) * (fontHeight + 10) + n * 5.
                    rowY += fontHeight + 10;
                    TipPanel.drawFramed(29, left, row * 5 + rowY, numberWidth, fontHeight + 10);
                    TipPanel.drawFramed(29, left + numberWidth, row * 5 + rowY, titleWidth, fontHeight + 10);
                    TipPanel.drawFramed(29, left + numberWidth + titleWidth, row * 5 + rowY, stateWidth, fontHeight + 10);
                    TipPanel.drawFramed(29, left + numberWidth + stateWidth + titleWidth, row * 5 + rowY, dateWidth, fontHeight + 10);
                    if (selectedIndex == row) {
                        // The selected row gets a frame 5 pixels wider on each side and 3 pixels
                        // above the normal cell.
                        TipPanel.drawFramed(3, left - 5, rowY - 3 + row * 5, numberWidth + 10, fontHeight + 16);
                        TipPanel.drawFramed(3, left - 5 + numberWidth, rowY - 3 + row * 5, titleWidth + 10, fontHeight + 16);
                        TipPanel.drawFramed(3, left - 5 + numberWidth + titleWidth, rowY - 3 + row * 5, stateWidth + 10, fontHeight + 16);
                        TipPanel.drawFramed(3, left - 5 + numberWidth + stateWidth + titleWidth, rowY - 3 + row * 5, dateWidth + 10, fontHeight + 16);
                    }
                    scriptAPI.Renderer.Graphics.setColor(16777215);
                    scriptAPI.Renderer.Graphics.drawString("" + (row + 1), (numberWidth - scriptAPI.Renderer.Graphics.stringWidth("" + (row + 1))) / 2 + left, rowY + 5 + row * 5, 0);
                    // Titles wider than their column are clipped and end in "..."
                    if (scriptAPI.Renderer.Graphics.stringWidth(questionTitles[row]) > titleWidth) {
                        scriptAPI.Renderer.Graphics.drawClipped(questionTitles[row], left + numberWidth, rowY + 5 + row * 5, left + numberWidth, rowY + 5 + row * 5,
                                titleWidth - scriptAPI.Renderer.Graphics.stringWidth("..."), fontHeight);
                        scriptAPI.Renderer.Graphics.drawString("...", left + numberWidth + titleWidth - scriptAPI.Renderer.Graphics.stringWidth("..."), rowY + 5 + row * 5, 0);
                    } else {
                        scriptAPI.Renderer.Graphics.drawString(questionTitles[row], left + numberWidth + (titleWidth - scriptAPI.Renderer.Graphics.stringWidth(questionTitles[row])) / 2, rowY + 5 + row * 5, 0);
                    }
                    scriptAPI.Renderer.Graphics.drawString(questionDates[row], left + numberWidth + titleWidth + stateWidth + (dateWidth - scriptAPI.Renderer.Graphics.stringWidth(questionDates[row])) / 2, rowY + 5 + row * 5, 0);
                    // States 2 and 5 are drawn in green; states 0, 1, 3 and 4 in red, whatever the
                    // read flag; other states keep the previous colour.
                    if (questionStates[row] != 2 && questionStates[row] != 5) {
                        if (questionStates[row] == 0 || questionStates[row] == 1 || questionStates[row] == 4 || questionStates[row] == 3) {
                            if (readFlags[row] == 0) {
                                scriptAPI.Renderer.Graphics.setColor(16711680);
                            } else {
                                scriptAPI.Renderer.Graphics.setColor(16711680);
                            }
                        }
                    } else {
                        scriptAPI.Renderer.Graphics.setColor(65280);
                    }
                    // questionStates is used directly as an index into stateLabels, so every state
                    // value must have a label.
                    scriptAPI.Renderer.Graphics.drawString(stateLabels[questionStates[row]], left + numberWidth + titleWidth + 5, rowY + 5 + row * 5, 0);
                }
            }
            TipPanel.drawSlot(newQuestionButtonRect[0], newQuestionButtonRect[1], 41, newQuestionButtonRect[2], 10120, pressedButton == 1);
            TipPanel.drawSlot(serviceTabRect[4], serviceTabRect[5], 5, serviceTabRect[6], 10336, pressedButton == 3);
            if (helpShown) {
                GameDialogs.drawIllu();
            }
        } else if (page == 1) {
            drawNewQuestion();
        } else if (page == 2) {
            drawDetail();
        }
    }
}
