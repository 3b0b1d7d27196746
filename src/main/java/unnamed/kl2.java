/*
 * A Serializable subclass of nu0, shared through the static instance e, whose q always returns 1
 * and whose r and s always return true. Equality, hashing and ordering depend only on q, and f and
 * h pass their arguments straight to q41.c.
 */
package unnamed;

import java.io.Serializable;

public final class kl2
  extends nu0
  implements Serializable
{
  public static final nu0 e = new kl2();
  
  @Override
  public long f(long paramLong, int paramInt)
  {
    return q41.c(paramLong, paramInt);
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    return (paramObject instanceof kl2) && (q() == ((kl2)paramObject).q());
  }
  
  @Override
  public long h(long paramLong1, long paramLong2)
  {
    return q41.c(paramLong1, paramLong2);
  }
  
  @Override
  public final long q()
  {
    return 1L;
  }
  
  @Override
  public int hashCode()
  {
    return (int)q();
  }
  
  @Override
  public final boolean r()
  {
    return true;
  }
  
  @Override
  public boolean s()
  {
    return true;
  }
  
  @Override
  public int compareTo(nu0 paramnu0)
  {
    // Orders by q alone, so any nu0 whose q is 1 compares as 0 even though equals also requires a
    // kl2.
    long l1 = paramnu0.q();
    long l2 = q();
    if (l2 == l1) {
      return 0;
    }
    if (l2 < l1) {
      return -1;
    }
    return 1;
  }
  
  @Override
  public ou0 p()
  {
    return ou0.g();
  }
  
  @Override
  public String toString()
  {
    return "DurationField[millis]";
  }
}
