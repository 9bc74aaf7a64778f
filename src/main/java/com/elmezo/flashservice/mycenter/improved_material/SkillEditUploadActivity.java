/*
 * Extends the skill editing screen so that submitted skills are uploaded. onSkillsSubmit rejects
 * an empty selection with a toast; otherwise it runs an upload task with this activity as
 * listener. The listener shows a progress dialog while the task runs. On success it broadcasts the
 * refresh action, shows a toast and closes the screen one second later.
 */
package com.elmezo.flashservice.mycenter.improved_material;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.draronia.ablib.task.TaskListener;
import com.draronia.ablib.test.XUnit;
import com.draronia.ablib.utils.UIUtils;
import com.google.gson.Gson;
import com.elmezo.flashservice.SkillEditActivity;
import com.elmezo.flashservice.config.FlashServiceConfig;
import com.elmezo.flashservice.modle.SkillInfo;
import com.elmezo.flashservice.modle.netresult.SkillUploadResult;
import com.elmezo.flashservice.task.SkillUploadTask;
import com.elmezo.flashservice.util.ExceptionTools;

import java.util.ArrayList;

public class SkillEditUploadActivity extends SkillEditActivity implements
        TaskListener<SkillUploadResult> {
  private Dialog progressDialog;
  /**
   * Created while the activity is built on the main thread, so the delayed finish runs on that
   * thread.
   */
  Handler handler = new Handler();

  @Override public void onTaskStart(TaskListener<SkillUploadResult> listener) {
    progressDialog = UIUtils.showDialog(this, null);
  }

  @Override public void onTaskComplete(TaskListener<SkillUploadResult> listener, SkillUploadResult result, Exception e) {
    UIUtils.dismissDialog(progressDialog);
    // Success needs no exception and a non-null result. With neither an exception nor a result,
    // nothing happens and the screen stays open.
    if(!dealFailed(e) && result != null) {
      Intent intent = new Intent("ACTION_REFRESH_WORK_PROJECT_CREDENTIAL");
      sendBroadcast(intent);
      UIUtils.showShortToastInCenter(this, "保存成功");
      // Finishing is delayed by 1000 ms so the save toast appears while the screen is still open.
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          finish();
        }
      }, 1000L);
    }
  }

  /**
   * Returns true, after showing the save-failed message, only when e is set. False means there was
   * no exception, not that a result arrived.
   */
  private boolean dealFailed(Exception e){
    if(e != null) {
      ExceptionTools.dealWithDefaultErrorMsg(e, "保存失败，请重新保存");
      return true;
    }
    return false;
  }

  @Override protected void onSkillsSubmit(ArrayList<SkillInfo> selectedSkills) {
    // An empty selection only shows a toast, and no task is started.
    if(selectedSkills.size()<= 0) {
      UIUtils.showShortToastInCenter(this, "请至少选择一个技能标签");
    } else {
      uploadSkills(selectedSkills, this);
    }
  }

  /**
   * Takes the listener as a parameter so the same upload path serves both this activity and the
   * XUnit listener.
   */
  private void uploadSkills(ArrayList<SkillInfo> selectedSkills, TaskListener<SkillUploadResult>
          listener) {
    SkillUploadTask.SkillUploadParam param = new SkillUploadTask.SkillUploadParam(selectedSkills);
    SkillUploadTask skillUploadTask = new SkillUploadTask(listener, SkillUploadResult.class,param);
    skillUploadTask.execute(this);
  }

  /**
   * Logs only when the debug config flag is on.
   */
  private void p(String s) {
    if(FlashServiceConfig.DEBUG) {
      Log.d("SkillEditUploadActivity", s);
    }
  }


  /**********************For test************************/
  private XUnit Test = new XUnit() {
    @Override
    public void testX() {
      testOnSkilsSubmit();
    }

    TaskListener<SkillUploadResult> listenerTest = new TaskListener<SkillUploadResult>() {
      @Override public void onTaskStart(TaskListener<SkillUploadResult> listener) {

      }

      @Override public void onTaskComplete(TaskListener<SkillUploadResult> listener,
                                           SkillUploadResult result, Exception e) {
        if(result != null) {
          Gson gson = new Gson();
          p("result = " + gson.toJson(result));
        }
      }
    };

    // After 1500 ms, uploads skills with ids 60 and 76 and logs the result as JSON. It does not
    // broadcast or finish, unlike the activity's own listener.
    private void testOnSkilsSubmit() {
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          ArrayList<SkillInfo> skillInfos = new ArrayList<SkillInfo>();
          SkillInfo skillInfo = new SkillInfo();
          skillInfo.setSkillId(60);
          skillInfos.add(skillInfo);

          skillInfo = new SkillInfo();
          skillInfo.setSkillId(76);
          skillInfos.add(skillInfo);

          uploadSkills(skillInfos, listenerTest);
        }
      }, 1500);
    }
  };
  /**********************For test************************/
}
