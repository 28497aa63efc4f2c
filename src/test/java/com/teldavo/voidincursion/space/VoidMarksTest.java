/*
 * Checks VoidMarks: Rules cleans mark names and decides when a mark may be set and when a course
 * still stands, Book holds one player's marks and course, and Record keeps a Book per player,
 * writing them to a CompoundTag and reading them back with each course checked again.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.VoidMarks.Rules;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class VoidMarksTest {

    @Test
    void aNameIsCleanedOfCodesAndLinesAndCutToThirtyCodePoints() {
        // Only the section sign is removed, so the code letter c stays; tab, delete and line
        // breaks go, the ends are trimmed, and a name left empty is null.
        assertEquals("cHome", Rules.name("  \u00a7cHome\n  "));
        assertEquals("ab", Rules.name("a\tb"));
        assertEquals("ab", Rules.name("a\u007fb"));
        assertNull(Rules.name("   \n\u00a7"));
        assertNull(Rules.name(null));
        // The cut counts code points, so 31 two-char stars give 30 whole ones, and 29 x, a space
        // and yz cut at 30 end on the space, which is stripped.
        String stars = "\uD83C\uDF1F".repeat(31);
        assertEquals("\uD83C\uDF1F".repeat(30), Rules.name(stars), "never splits a character");
        assertEquals("x".repeat(29), Rules.name("x".repeat(29) + " yz"), "a cut ending on a space is stripped");
    }

    @Test
    void marksAreHeldUpToTheCapAndCoursesStandOnlyOnWhatIsHeldOrPointedAt() {
        // indexOf is case sensitive and gives -1 for null.
        assertEquals(1, Rules.indexOf(List.of("a", "Home"), "Home"));
        assertEquals(-1, Rules.indexOf(List.of("home"), "Home"));
        assertEquals(-1, Rules.indexOf(List.of("a"), null));
        // maySet allows a new mark below the cap and a replacement at the cap, but nothing when
        // the cap is 0.
        assertTrue(Rules.maySet(19, 20, false));
        assertFalse(Rules.maySet(20, 20, false));
        assertTrue(Rules.maySet(20, 20, true));
        assertFalse(Rules.maySet(0, 0, true), "off means off");
        // No course always stands, a mark course needs its mark held, a world course needs a body
        // that may be pointed at so the belt and unknown ids fail, and an unknown course kind
        // fails.
        assertTrue(Rules.courseStands(Rules.NONE, "", List.of()));
        assertTrue(Rules.courseStands(Rules.MARK, "Home", List.of("Home")));
        assertFalse(Rules.courseStands(Rules.MARK, "Home", List.of()));
        assertTrue(Rules.courseStands(Rules.WORLD, "io", List.of()));
        assertFalse(Rules.courseStands(Rules.WORLD, "belt", List.of()));
        assertFalse(Rules.courseStands(Rules.WORLD, "nowhere", List.of()));
        assertFalse(Rules.courseStands("ship", "x", List.of()));
        assertTrue(Rules.pointedAt(SolarSystem.Kind.DWARF));
        assertFalse(Rules.pointedAt(SolarSystem.Kind.RINGS));
        // looks holds for 93 and -7 against 7, but not for 94.
        assertTrue(Rules.looks(93, 7));
        assertTrue(Rules.looks(-7, 7));
        assertFalse(Rules.looks(94, 7));
    }

    @Test
    void aBookReplacesByNameRefusesWhenFullOrOffAndItsCourseGoesWithItsMark() {
        VoidMarks.Book book = new VoidMarks.Book();
        // With a cap of 2 the third name is refused, setting A again moves it in place, and a cap
        // of 0 refuses even that, leaving A at 9, 9, 9.
        assertEquals(Rules.SET_NEW, book.set("A", 1, 2, 3, 2));
        assertEquals(Rules.SET_NEW, book.set("B", 1, 2, 3, 2));
        assertEquals(Rules.SET_FULL, book.set("C", 1, 2, 3, 2));
        assertEquals(Rules.SET_MOVED, book.set("A", 9, 9, 9, 2));
        assertEquals(Rules.SET_OFF, book.set("A", 9, 9, 9, 0));
        assertEquals(new VoidMarks.Mark("A", 9, 9, 9), book.marks().get(0));
        // Steering needs a held mark; drop is case sensitive, and dropping the steered mark clears
        // the course.
        assertFalse(book.steerMark("C"));
        assertTrue(book.steerMark("B"));
        assertNull(book.drop("b"));
        assertEquals("B", book.drop("B").name());
        assertEquals(Rules.NONE, book.courseKind());
        // A world course needs a body that may be pointed at; clear reports true the first time
        // and false when repeated.
        assertFalse(book.steerWorld("belt"));
        assertTrue(book.steerWorld("mars"));
        assertTrue(book.clear());
        assertFalse(book.clear());
    }

    @Test
    void theRecordIsReadBackCheckedAgain() {
        VoidMarks.Record record = new VoidMarks.Record();
        UUID who = UUID.nameUUIDFromBytes("i12book".getBytes());
        VoidMarks.Book book = record.of(who);
        book.set("Home", 1.5, -2, 3, 20);
        book.steerMark("Home");
        // Asking for a second player makes an empty book, which is left out of the saved tag.
        record.of(UUID.nameUUIDFromBytes("nobody".getBytes()));
        CompoundTag saved = record.m_7176_(new CompoundTag());
        assertEquals(1, saved.m_128431_().size(), "an empty book is not written");
        // A key that is not a player's id is skipped on load, while the real player's marks and
        // course come back.
        saved.m_128365_("not a player", new CompoundTag());
        VoidMarks.Book back = VoidMarks.Record.load(saved).of(who);
        assertEquals(book.marks(), back.marks());
        assertEquals(Rules.MARK + "Home", back.courseKind() + back.course());
        // Pointing the saved course at a mark that is not held makes load drop the course.
        saved.m_128469_(who.toString()).m_128359_(VoidMarks.COURSE, "Gone");
        assertEquals(Rules.NONE, VoidMarks.Record.load(saved).of(who).courseKind(), "a course to no held mark is forgotten");
    }
}
