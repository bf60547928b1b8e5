/*
 * Holds one page of search results with the total hit count, the zero-based page number and the
 * page size, and works out whether more pages follow. Results are appended with addResult and
 * handed out as an unmodifiable copy. The condition and JSON text are transient, so serialization
 * drops them, and they take no part in equality or hashing.
 */
package com.lanbelix.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/** 検索結果を表現します。 */
public final class SearchResult implements Serializable {
  
  private final List results = new ArrayList();
  private int hitCount;
  private int currentPage;
  private int limit;
  private Boolean lastPageOverride;
  
  private transient String condition;
  private transient String json;
  
  /** コンストラクタ */
  public SearchResult() {
  }
  
  /**
   * Results start empty, and hasNextPage counts them, so this page's results should be added
   * before asking about further pages.
   */
  public SearchResult(final int hitCount, final int currentPage, final int limit) {
    this.hitCount = hitCount;
    this.currentPage = currentPage;
    this.limit = limit;
  }
  
  public final void setCondition(final String condition) {
    this.condition = condition;
  }
  
  /** @return 次のページがあれば <code>true</code> */
  public final boolean hasNextPage() {
    // lastPageOverride による上書きが指定されていれば優先
    if (lastPageOverride != null) {
      return !lastPageOverride;
    }
    
    // Compares the total with the items before this page plus those on it, which assumes every
    // earlier page held limit items; for example hitCount 45, currentPage 2, limit 20 and 5
    // results gives 45 > 45, false, so page 2 is the last.
    return hitCount > currentPage * limit + results.size();
  }
  
  @SuppressWarnings("unchecked")
  public final boolean addResult(Object result) {
    return results.add(result);
  }

  public final void setJson(final String json) {
    this.json = json;
  }
  
  /** @return 最初のページの場合に <code>true</code> */
  public final boolean isFirstPage() {
    return currentPage == 0;
  }

  /** @return 最後のページの場合に <code>true</code> */
  public final boolean isLastPage() {
    return !hasNextPage();
  }

  /** @return 結果の数 */
  public final int getResultCount() {
    return results.size();
  }

  public final int getHitCount() {
    return hitCount;
  }

  public final int getCurrentPage() {
    return currentPage;
  }

  public final int getLimit() {
    return limit;
  }

  @SuppressWarnings("unchecked")
  public final List getResults() {
    // Copies before wrapping, so later addResult calls do not show up in a list already handed
    // out.
    return Collections.unmodifiableList(new ArrayList(results));
  }

  public final String getCondition() {
    return condition;
  }

  public final String getJson() {
    return json;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof SearchResult)) {
      return false;
    }
    SearchResult target = (SearchResult) obj;
    return new EqualsBuilder()
        .append(hitCount, target.hitCount)
        .append(currentPage, target.currentPage)
        .append(limit, target.limit)
        .append(results, target.results)
        .isEquals();
  }

  @Override
  public final int hashCode() {
    return new HashCodeBuilder()
        .append(hitCount)
        .append(currentPage)
        .append(limit)
        .append(results)
        .toHashCode();
  }

  @Override
  public final String toString() {
    return new ToStringBuilder(this)
        .append("hitCount", hitCount)
        .append("currentPage", currentPage)
        .append("limit", limit)
        .append("results", results)
        .toString();
  }
}
