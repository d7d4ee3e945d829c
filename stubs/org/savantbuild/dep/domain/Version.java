// Stand-in for Savant's Version (not served by any registry): major.minor.patch, compared numerically.
package org.savantbuild.dep.domain;

public class Version implements Comparable<Version> {
  private final int[] parts = new int[3];

  public Version(String version) {
    String[] split = version.trim().split("\\.");
    for (int i = 0; i < parts.length && i < split.length; i++) {
      // Pre-release labels throw here, unlike Savant's Version, which accepts them.
      parts[i] = Integer.parseInt(split[i]);
    }
  }

  @Override
  public int compareTo(Version other) {
    for (int i = 0; i < parts.length; i++) {
      if (parts[i] != other.parts[i]) {
        return Integer.compare(parts[i], other.parts[i]);
      }
    }
    return 0;
  }
}
