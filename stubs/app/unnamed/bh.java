// Stand-in for the Facebook SDK 3 GraphPlace (Facebook is not available here).
package unnamed;

public interface bh extends bf {
}
