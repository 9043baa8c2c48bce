/*
 * Jackson type token that lets readValue build a List of TCategory despite generic erasure.
 */
package cc.bridenex.pregnancycalc.modules.home;

import cc.bridenex.pregnancycalc.db.tables.TCategory;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

class CategoryTypeToken extends TypeReference<List<TCategory>> {
}
