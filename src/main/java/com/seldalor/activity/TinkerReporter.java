/*
 * Turns Tinker load, apply and start events into numeric event ids, and sometimes text messages,
 * sent to one static ReportSink. Every method first checks that sink and does nothing when it is
 * null. The error-code methods map each known code to one id through a switch and drop unknown
 * codes. The two cost methods add one bucket id chosen by the size of the cost.
 */
package com.seldalor.activity;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class TinkerReporter {

    /**
     * Shared by every method; while it is null all reporting is skipped, stack-trace messages
     * included.
     */
    private static ReportSink reporter = null;

    /**
     * Receives the output: reportEvent takes the numeric ids chosen below, and reportMessage takes
     * the text built from exceptions.
     */
    interface ReportSink {
        void reportMessage(String msg);
        void reportEvent(int eventId);
    }

    /**
     * Sends 2, then 71 for an upgrade patch or 70 otherwise, then 3 on success; an upgrade success
     * sends 2, 71, 3.
     */
    public static void reportPatchLoad(boolean isUpgradePatch,boolean isSuccess) {
        if (reporter != null) {
            reporter.reportEvent(2);
            if (isUpgradePatch) {
                reporter.reportEvent(71);
            } else {
                reporter.reportEvent(70);
            }
            if (isSuccess) {
                reporter.reportEvent(3);
            }
        }
    }

    //loadPatch过程中加载失败的情况回调
    public static void reportLoadFailure(int error) {
        if (reporter != null) {
            // Codes -10 to -1 each map to one id, but not in order: -10 gives 81 while -2 gives
            // 75. Any other code, including 0 or a positive one, sends nothing.
            switch (error) {
                case -10:
                    reporter.reportEvent(81);
                break;
                case -9:
                    reporter.reportEvent(80);
                break;
                case -8:
                    reporter.reportEvent(78);
                break;
                case -7:
                    reporter.reportEvent(79);
                break;
                case -6:
                    reporter.reportEvent(77);
                break;
                case -5:
                    reporter.reportEvent(76);
                break;
                case -4:
                    reporter.reportEvent(74);
                break;
                case -3:
                    reporter.reportEvent(73);
                break;
                case -2:
                    reporter.reportEvent(75);
                break;
                case -1:
                    reporter.reportEvent(72);
                break;
                default:
                break;
            }
        }
    }

    //加载dex时的错误回调
    public static void reportDexOptError(int errorID) {
        if (reporter != null) {
            // Same pattern for -9 to -1 with ids 350 to 358 out of order, e.g. -1 gives 350 and -2
            // gives 356; other codes are dropped.
            switch (errorID) {
                case -9:
                    reporter.reportEvent(358);
                break;
                case -8:
                    reporter.reportEvent(357);
                break;
                case -7:
                    reporter.reportEvent(355);
                break;
                case -6:
                    reporter.reportEvent(354);
                break;
                case -5:
                    reporter.reportEvent(353);
                break;
                case -4:
                    reporter.reportEvent(352);
                break;
                case -3:
                    reporter.reportEvent(351);
                break;
                case -2:
                    reporter.reportEvent(356);
                break;
                case -1:
                    reporter.reportEvent(350);
                break;
                default:
                break;
            }
        }
    }

    public static void report_LoadPackage_Check_xxx(int error) {
        if (reporter != null) {
            // Only codes 1, 2, 3, 5, 6 and 7 report; code 4 or any other value falls to default
            // and sends nothing.
            switch (error) {
                case 1:
                    reporter.reportEvent(305);
                break;

                case 2:
                    reporter.reportEvent(306);
                break;

                case 3:
                    reporter.reportEvent(303);
                break;

                case 5:
                    reporter.reportEvent(307);
                break;

                case 6:
                    reporter.reportEvent(304);
                break;

                case 7:
                    reporter.reportEvent(308);
                break;

                default:
                break;
            }
        }
    }

    public static void reportLoadPackage_Check_General(int error) {
        if (reporter != null) {
            // A narrower set than the method above: only 3, 6 and 7 report, as 300, 301 and 302.
            switch (error) {
                case 3:
                    reporter.reportEvent(300);
                break;
                case 6:
                    reporter.reportEvent(301);
                break;
                case 7:
                    reporter.reportEvent(302);
                break;
                default:
                break;
            }
        }
    }

    /**
     * Sends the single id 309 and takes no arguments.
     */
    public static void report_PatchCheckPassed_done() {
        if (reporter != null) {
            reporter.reportEvent(309);
        }
    }

    // 加载补丁时出现异常；检查失败时不上报异常信息
    public static void reportLoadException(Throwable throwable, int errorCode) {
        if (reporter != null) {
            boolean isCheckFail = false;
            // isCheckFail turns true only when a -3 or -2 exception is a check failure. -4 and -1
            // send one id, any other code sends no id, and all of these still send the message
            // below.
            switch (errorCode) {
                case -4:
                    reporter.reportEvent(251);
                    break;
                case -3:
                    // The id for -3 depends on the exception text: text containing
                    // "checkResInstall failed" reports 255 and breaks early, and any other text
                    // falls through to 254 as a reflection failure.
                    if (throwable.getMessage().contains("checkResInstall failed")) {
                        reporter.reportEvent(255);
                        isCheckFail = true;
                        TinkerLog.e("Tinker.SampleTinkerReport", "tinker res check fail:" + throwable.getMessage());
                        break;
                    }
                    reporter.reportEvent(254);
                    TinkerLog.e("Tinker.SampleTinkerReport", "tinker res reflect fail:" + throwable.getMessage());
                    break;
                case -2:
                    // Same split for dex: "checkDexInstall failed" gives 253, and any other text
                    // gives 252.
                    if (throwable.getMessage().contains("checkDexInstall failed")) {
                        reporter.reportEvent(253);
                        isCheckFail = true;
                        TinkerLog.e("Tinker.SampleTinkerReport", "tinker dex check fail:" + throwable.getMessage());
                        break;
                    }
                    reporter.reportEvent(252);
                    TinkerLog.e("Tinker.SampleTinkerReport", "tinker dex reflect fail:" + throwable.getMessage());
                    break;
                case -1:
                    reporter.reportEvent(250);
                    break;
                default:
                    break;
            }
            // Check failures send only their id; every other path, unknown codes included, also
            // sends the full stack-trace text.
            if (!isCheckFail) {
                reporter.reportMessage("Tinker Exception:load tinker occur exception " + CrashHelper.getStackTraceString(throwable));
            }
        }
    }

    //---------------------------应用事件-----------------------------------
    public static void reportApplyStart() {
        // Each of these single-event methods sends one fixed id: 4 here, 122 for reportApplyAbort
        // and 180 for reportRollback.
        if (reporter != null) {
            reporter.reportEvent(4);
        }
    }

    /**
     * Differs from reportApplyFailure only in the id, 121 against 120; both send the same message
     * prefix followed by the stack trace.
     */
    public static void reportApplyException(Throwable t) {
        if (reporter != null) {
            reporter.reportEvent(121);
            reporter.reportMessage("Tinker Exception:apply tinker occur exception " + CrashHelper.getStackTraceString(t));
        }
    }

    public static void reportApplyAbort() {
        if (reporter != null) {
            reporter.reportEvent(122);
        }
    }

    public static void reportRollback(){
        if (reporter != null) {
            reporter.reportEvent(180);
        }
    }

    //补丁合成失败情况回调
    public static void reportDexPatchFailure(int patchType) {
        if (reporter != null) {
            // Only patch types 1, 3, 4, 6 and 7 report, as 181 to 185 in that order; other types
            // send nothing.
            switch (patchType) {
                case 1:
                    reporter.reportEvent(181);
                    break;
                case 3:
                    reporter.reportEvent(182);
                    break;
                case 4:
                    reporter.reportEvent(183);
                    break;
                case 6:
                    reporter.reportEvent(184);
                    break;
                case 7:
                    reporter.reportEvent(185);
                    break;
                default:
                break;
            }
        }
    }

    public static void reportApplyResult(boolean isUpgradePatch, long patchCost, boolean isSuccess) {
        if (reporter != null) {
            // Event 5 marks any success. The next id splits by patch kind and outcome: an upgrade
            // gives 101 or 103, and other patches give 100 or 102.
            if (isSuccess) {
                reporter.reportEvent(5);
            }
            if (isUpgradePatch) {
                if (isSuccess) {
                    reporter.reportEvent(101);
                } else {
                    reporter.reportEvent(103);
                }
            } else {
                if (isSuccess) {
                    reporter.reportEvent(100);
                } else {
                    reporter.reportEvent(102);
                }
            }

            // The cost is logged before it is validated, so a negative value still appears in the
            // info log.
            TinkerLog.i("Tinker.SampleTinkerReport", "hp_report report apply cost = %d", patchCost);
            // Buckets close at 5000, 10000, 30000 and 60000 inclusive; success ids run from 200 to
            // 204 and failure ids from 205 to 209. A successful upgrade costing 7000 sends 5, 101,
            // 201, while a negative cost only logs an error and sends no bucket id.
            if (patchCost < 0) {
                TinkerLog.e("Tinker.SampleTinkerReport", "hp_report report apply cost failed, invalid cost");
            } else if (patchCost <= 5 * 1000) {
                if (isSuccess) {
                    reporter.reportEvent(200);
                } else {
                    reporter.reportEvent(205);
                }
            } else if (patchCost <= 10 * 1000) {
                if (isSuccess) {
                    reporter.reportEvent(201);
                } else {
                    reporter.reportEvent(206);
                }
            } else if (patchCost <= 30 * 1000) {
                if (isSuccess) {
                    reporter.reportEvent(202);
                } else {
                    reporter.reportEvent(207);
                }
            } else if (patchCost <= 60 * 1000) {
                if (isSuccess) {
                    reporter.reportEvent(203);
                } else {
                    reporter.reportEvent(208);
                }
            } else {
                if (isSuccess) {
                    reporter.reportEvent(204);
                } else {
                    reporter.reportEvent(209);
                }
            }
        }
    }


    public static void reportPackageCheckFailure(int error) {
        if (reporter != null) {
            TinkerLog.i("Tinker.SampleTinkerReport", "hp_report package check failed, error = %d", error);
            // Logs the code first, then maps -9 to -1 onto 150 to 158 out of order, e.g. -2 gives
            // 155 and -6 gives 154; other codes are only logged.
            switch (error) {
                case -9:
                    reporter.reportEvent(158);
                break;
                case -8:
                    reporter.reportEvent(157);
                break;
                case -7:
                    reporter.reportEvent(156);
                break;
                case -6:
                    reporter.reportEvent(154);
                break;
                case -5:
                    reporter.reportEvent(153);
                break;
                case -4:
                    reporter.reportEvent(152);
                break;
                case -3:
                    reporter.reportEvent(151);
                break;
                case -2:
                    reporter.reportEvent(155);
                break;
                case -1:
                    reporter.reportEvent(150);
                break;
                default:
                break;
            }
        }
    }

    public static void reportApplyFailure(Throwable t) {
        if (reporter != null) {
            reporter.reportEvent(120);
            reporter.reportMessage("Tinker Exception:apply tinker occur exception " + CrashHelper.getStackTraceString(t));
        }
    }



    //---------------------------启动事件-----------------------------------
    public static void reportStart() {
        if (reporter != null) {
            reporter.reportEvent(7);
        }
    }

    public static void reportVmType() {
        if (reporter != null) {
            // Sends 9 when ShareTinkerInternals reports an ART runtime, and 8 otherwise.
            if (ShareTinkerInternals.isVmArt()) {
                reporter.reportEvent(9);
            } else {
                reporter.reportEvent(8);
            }
        }
    }

    public static void reportPatchDone() {
        if (reporter != null) {
            reporter.reportEvent(10);
        }
    }

    public static void reportLoadCost(long patchCost) {
        if (reporter != null) {
            // Event 6 is sent for any cost, even a negative one. Buckets close at 500, 1000, 3000
            // and 5000, so a cost of 800 sends 6 then 401, and 6000 sends 6 then 404.
            reporter.reportEvent(6);
            if (patchCost < 0) {
                TinkerLog.e("Tinker.SampleTinkerReport", "hp_report report load cost failed, invalid cost");
            } else if (patchCost <= 500) {
                reporter.reportEvent(400);
            } else if (patchCost <= 1 * 1000) {
                reporter.reportEvent(401);
            } else if (patchCost <= 3 * 1000) {
                reporter.reportEvent(402);
            } else if (patchCost <= 5 * 1000) {
                reporter.reportEvent(403);
            } else {
                reporter.reportEvent(404);
            }
        }
    }
}
