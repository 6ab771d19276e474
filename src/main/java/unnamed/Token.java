/*
 * Value holder of a session, an AiTarget and a request, with field-based equality and hashing.
 */
package unnamed;

public final class Token {
   public final long session;
   public final AiTarget work;
   public final long request;

   public Token(long session, AiTarget work, long request) {
      this.session = session;
      this.work = work;
      this.request = request;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof Token)) return false;

      Token token = (Token) other;
      // work is compared by reference, so tokens holding distinct AiTarget objects are unequal
      // even if those objects compare equal.
      return session == token.session
            && work == token.work
            && request == token.request;
   }

   @Override
   public int hashCode() {
      // Combines the fields as (h(session)*31 + h(work))*31 + h(request), so equal tokens, which
      // share one work object, hash alike.
      int result = Long.hashCode(session);
      result = 31 * result + work.hashCode();
      result = 31 * result + Long.hashCode(request);
      return result;
   }

   @Override
   public String toString() {
      return "Token(session=" + session + ", work=" + work + ", request=" + request + ")";
   }
}
