/*
 * Supplies the list of model classes for a DatabaseSpiceService subclass. It keeps whatever
 * non-empty list the superclass returns, and fills an empty one with the response class and nine
 * table classes.
 */
package cc.bridenex.pregnancycalc.app;

import service.DatabaseSpiceService;

import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.db.tables.TCategory;
import cc.bridenex.pregnancycalc.db.tables.TComment;
import cc.bridenex.pregnancycalc.db.tables.TLastComments;
import cc.bridenex.pregnancycalc.db.tables.TLastMessage;
import cc.bridenex.pregnancycalc.db.tables.TMentionUser;
import cc.bridenex.pregnancycalc.db.tables.TNotification;
import cc.bridenex.pregnancycalc.db.tables.TResource;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import java.util.List;

public class AppSpiceService extends DatabaseSpiceService {

  @Override
  public List<Class<?>> getModelClasses() {
    List modelsList = super.getModelClasses();
    if (!modelsList.isEmpty()) {
      return modelsList;
    }
    // The classes are added to the very list the superclass returned, so that list must accept
    // add. The raw List type lets the Class entries in without a cast.
    modelsList.add(BaseResponse.class);
    modelsList.add(TUser.class);
    modelsList.add(TTopic.class);
    modelsList.add(TComment.class);
    modelsList.add(TNotification.class);
    modelsList.add(TMentionUser.class);
    modelsList.add(TCategory.class);
    modelsList.add(TLastComments.class);
    modelsList.add(TResource.class);
    modelsList.add(TLastMessage.class);
    return modelsList;
  }

}
