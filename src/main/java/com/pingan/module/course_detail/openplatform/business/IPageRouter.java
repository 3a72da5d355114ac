/*
 * Declares the native destinations a bridge page can open, each taking the ids, titles and flags
 * the page passed. Opening the screen is left to the implementation, which keeps the CallBack
 * until the user comes back.
 */
package com.pingan.module.course_detail.openplatform.business;

/**
 * Opens the app's native pages for a bridge page; each call is told back through the CallBack when
 * the user returns.
 */
public interface IPageRouter {
    void gotoCourseDetail(String id, String title, CallBack callBack);

    void gotoExam(String id, CallBack callBack);

    void gotoLive(String id, CallBack callBack);

    void gotoTraining(String id, CallBack callBack);

    /**
     * This method takes the most arguments: id, title, image, url and a resourceType number, all
     * as the page sent them.
     */
    void gotoQuestionNair(String id, String title, String image, String url, int resourceType, CallBack callBack);

    void gotoPractice(String id, String title, CallBack callBack);

    void gotoMinePrize(CallBack callBack);

    void gotoRecommand(String schoolId, CallBack callBack);

    void gotoLearningFile(CallBack callBack);

    void gotoCourseList(CallBack callBack);

    void gotoEBookList(CallBack callBack);

    void gotoSchoolHome(CallBack callBack);

    void gotoStore(CallBack callBack);

    void gotoStudyTask(int courseType, CallBack callBack);

    void gotoFaceCourse(String id, CallBack callBack);

    void gotoWonderful(CallBack callBack);

    void gotoWonderfullClassify(CallBack callBack);

    void gotoPersonalCenter(String searchUMid, String trackFrom, CallBack callBack);

    void gotoAudienceScore(String score, CallBack callBack);

    void gotoApplyLive(String isInternalLifeInsurance, CallBack callBack);

    void gotoMyCourse(CallBack callBack);

    void gotoAIHome(CallBack callBack);

    void gotoPracticeRobot(String id, String title, CallBack callBack);
}
