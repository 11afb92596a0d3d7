// Stand-in for the barteksc PDF viewer's scroll handle, under the name the decompiler gave it.
package bl;

public interface a_2 {
}
