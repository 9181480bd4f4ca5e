/*
 * Turns the rows of a parsed CSV into columns keyed by address-book field, then back into rows.
 * parseRecords first transposes the input rows into columns with toRowMap. mapToFields then claims
 * each column whose first cell, the header, matches a FormTables label list. The claimed columns
 * go to NameRecordConverter, and its result is transposed back into rows. Header tests combine
 * exact equality, containment by SearchScope and absence of vetoing words, and each helper drops
 * one leading U+FEFF first. lastError and rowCount are the only state, read through the getters
 * after parseRecords returns.
 */
package app.csv;

import app.contact.AddressBookField;
import app.contact.ErrorCode;
import app.contact.FormTables;
import app.contact.SearchScope;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

public final class FieldMapper {
    /**
     * Starts as NoError and is only ever overwritten, never reset. A reused instance therefore
     * keeps an earlier call's error unless a later step replaces it. Written by mapToFields,
     * toRowMap and parseRecords.
     */
    private ErrorCode lastError;
    /**
     * Entry count of the last parseRecords input minus one, which is the rows after the header
     * row; an empty input gives -1.
     */
    private int rowCount;

    public FieldMapper() {
        this.lastError = ErrorCode.NoError;
    }

    /**
     * A word is a hit when StringsKt.contains returns true for it. All needs every word to be a hit, so an
     * empty array gives true. First needs words[0] and at least one later word to be hits; an
     * empty array throws ArrayIndexOutOfBoundsException. Other needs a hit after index 0; words[0]
     * is ignored and a one-element array gives false.
     */
    private final boolean containsByScope(String text, String[] words, SearchScope scope) {
        String modifiedText = text;

        // Drops one leading U+FEFF, as the other two matchers do, so all three test the same text.
        if (StringsKt.startsWith(modifiedText, "\uFEFF", false)) {
            modifiedText = modifiedText.substring(1);
            Intrinsics.checkNotNullExpressionValue(modifiedText, "substring(...)");
        }

        // scope picks the rule described above; a null scope throws NullPointerException at this
        // switch, and any constant other than the three handled reaches the default throw.
        switch (scope) {
            case All:
                int matchCount = 0;

                for (String word : words) {
                    if (StringsKt.contains(modifiedText, word, false)) {
                        matchCount++;
                    }
                }

                int len = words.length;

                // Every word is tested, with no early exit on a miss. With words {A, B} and text
                // containing only A, matchCount is 1 of 2 and the result is false.
                return matchCount == len;

            case First:
                // Example with words {A, B, C}: text containing A and C returns true at i = 2, and
                // text containing only A returns false. Text containing B and C but not A breaks
                // out of the switch and returns false.
                if (StringsKt.contains(modifiedText, words[0], false)) {
                    int length = words.length;

                    for (int i = 1; i < length; i++) {
                        if (StringsKt.contains(modifiedText, words[i], false)) {
                            return true;
                        }
                    }

                    return false;
                }

                break;

            case Other:
                int length = words.length;

                // The loop starts at 1. With words {A, B}, text containing only A gives false and
                // text containing B gives true.
                for (int i = 1; i < length; i++) {
                    if (StringsKt.contains(modifiedText, words[i], false)) {
                        return true;
                    }
                }

                break;

            default:
                throw new NoWhenBranchMatchedException();
        }

        return false;
    }

    /**
     * True as soon as Intrinsics.areEqual holds for the trimmed text and one item; an empty array gives false.
     */
    private final boolean matchesExactly(String text, String[] array) {
        String trimed_text = text;

        // Exact comparison needs this drop, since a header still carrying a byte order mark would
        // never equal any label.
        if (StringsKt.startsWith(trimed_text, "\uFEFF", false)) {
            trimed_text = trimed_text.substring(1);
            Intrinsics.checkNotNullExpressionValue(trimed_text, "substring(...)");
        }

        for (String item : array) {
            if (Intrinsics.areEqual(trimed_text, item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when the header, after dropping a leading U+FEFF, contains none of the words; an empty
     * array gives true. Used as a veto after a positive match: a header that contains every home
     * label is still refused as a postcode if it contains a five-digit label.
     */
    private final boolean containsNoneOf(String text, String[] words) {
        String modifiedText = text;

        if (StringsKt.startsWith(modifiedText, "\uFEFF", false)) {
            modifiedText = modifiedText.substring(1);
            Intrinsics.checkNotNullExpressionValue(modifiedText, "substring(...)");
        }

        for (String word : words) {
            if (StringsKt.contains(modifiedText, word, false)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Input is columns keyed by position, each a list whose element 0 is the header. Output holds
     * the same list objects keyed by AddressBookField ordinal, with element 0 replaced in place by
     * the field's label. For each column, fields are tried in a fixed order, and a field is tried
     * only while its key is absent. The first matching column therefore wins, and a later column
     * with the same header falls through to the next field.
     */
    private final Map mapToFields(Map rawMap) {
        FormTables forms = new FormTables();
        Map map = new LinkedHashMap();
        // Five related-person slots per kind. Slot i pairs with entry i of the matching FormTables
        // list, so each of those lists needs at least five entries or get throws.
        List surnameFields = kotlin.collections.CollectionsKt.listOf(new AddressBookField[]{
                AddressBookField.NickFamilyName1,
                AddressBookField.NickFamilyName2,
                AddressBookField.NickFamilyName3,
                AddressBookField.NickFamilyName4,
                AddressBookField.NickFamilyName5
        });
        List nameFields = kotlin.collections.CollectionsKt.listOf(new AddressBookField[]{
                AddressBookField.NickFirstName1,
                AddressBookField.NickFirstName2,
                AddressBookField.NickFirstName3,
                AddressBookField.NickFirstName4,
                AddressBookField.NickFirstName5
        });
        List nameHonorificFields = kotlin.collections.CollectionsKt.listOf(new AddressBookField[]{
                AddressBookField.NickTitleName1,
                AddressBookField.NickTitleName2,
                AddressBookField.NickTitleName3,
                AddressBookField.NickTitleName4,
                AddressBookField.NickTitleName5
        });

        Iterator iterator = rawMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            List row = (List) entry.getValue();
            // A column with no elements would throw here. header is never reassigned, so every
            // test below sees the original text even after element 0 has been overwritten.
            String header = (String) row.get(0);

            // Postal Code
            AddressBookField postalField = AddressBookField.Postcode;
            // Postcode: an exact postal label wins. Otherwise a header containing every home label
            // qualifies unless it also contains a five-digit label. Only a header that lacks some
            // home label gets the digit test: the first digit label plus any later one.
            if (map.get(Integer.valueOf(postalField.ordinal())) == null) {
                String label = postalField.label();
                String[] exactLabels = forms.getPostalCodeLabels();
                if (matchesExactly(header, exactLabels)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(postalField.ordinal()), row);
                    continue;
                }

                String[] allLabels = forms.getHomeLabels();

                SearchScope scope = SearchScope.All;

                // If this test passes but the five-digit veto refuses the header, the digit branch
                // is skipped and the column falls through to the address checks. An empty
                // home-label list would make every header pass here.
                if (containsByScope(header, allLabels, scope)) {
                    String[] excludedLabels = forms.getFiveDigitLabels();
                    if (containsNoneOf(header, excludedLabels)) {
                        row.set(0, label);
                        map.put(Integer.valueOf(postalField.ordinal()), row);
                        continue;
                    }
                } else {
                    String[] postalLabels = forms.getPostalCodeDigitLabels();
                    SearchScope scope_1 = SearchScope.First;
                    if (containsByScope(header, postalLabels, scope_1)) {
                        String[] otherPostalLabels = forms.getPostalCodeDigitLabels();
                        scope_1 = SearchScope.Other;
                        if (containsByScope(header, otherPostalLabels, scope_1)) {
                            row.set(0, label);
                            map.put(Integer.valueOf(postalField.ordinal()), row);
                            continue;
                        }
                    }
                }
            }

            // Address
            AddressBookField addressField1 = AddressBookField.Address1;
            // Address1 is claimed only by an exact label match.
            if (map.get(Integer.valueOf(addressField1.ordinal())) == null) {
                String label = addressField1.label();
                String[] locationLabels = forms.getAddress1Labels();
                if (matchesExactly(header, locationLabels)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(addressField1.ordinal()), row);
                    continue;
                }
            }

            // Temporary address line 1
            AddressBookField tempAddressField1 = AddressBookField.TempAddress1;
            // TempAddress1: an exact prefecture label, else one of three label lists tried in
            // turn. Each list needs its first label plus a later one in the header. The next list
            // is tried only when the previous one's test fails.
            if (map.get(Integer.valueOf(tempAddressField1.ordinal())) == null) {
                String label = tempAddressField1.label();
                String[] prefectureLabels = forms.getPrefectureLabels();

                if (matchesExactly(header, prefectureLabels)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(tempAddressField1.ordinal()), row);
                    continue;
                }

                String[] topAddressLabels = forms.getPrefectureHomeLabels();
                SearchScope scope_2 = SearchScope.First;

                if (containsByScope(header, topAddressLabels, scope_2)) {
                    String[] addressLabels = forms.getPrefectureHomeLabels();
                    scope_2 = SearchScope.Other;
                    if (containsByScope(header, addressLabels, scope_2)) {
                        row.set(0, label);
                        map.put(Integer.valueOf(tempAddressField1.ordinal()), row);
                        continue;
                    }
                } else {
                    String[] address1Labels = forms.getHomeAddressLabels();
                    scope_2 = SearchScope.First;
                    if (containsByScope(header, address1Labels, scope_2)) {
                        String[] address2Labels = forms.getHomeAddressLabels();
                        scope_2 = SearchScope.Other;
                        if (containsByScope(header, address2Labels, scope_2)) {
                            row.set(0, label);
                            map.put(Integer.valueOf(tempAddressField1.ordinal()), row);
                            continue;
                        }
                    } else {
                        String[] address3Labels = forms.getHomeAddress1Labels();
                        scope_2 = SearchScope.First;
                        if (containsByScope(header, address3Labels, scope_2)) {
                            String[] address4Labels = forms.getHomeAddress1Labels();
                            scope_2 = SearchScope.Other;
                            if (containsByScope(header, address4Labels, scope_2)) {
                                row.set(0, label);
                                map.put(Integer.valueOf(tempAddressField1.ordinal()), row);
                                continue;
                            }
                        }
                    }
                }
            }

            // Temporary address line 2
            AddressBookField tempAddressField2 = AddressBookField.TempAddress2;
            // TempAddress2: an exact city label, else the city-length pair, else the
            // home-address-2 pair. Each pair needs its list's first label plus a later one.
            if (map.get(Integer.valueOf(tempAddressField2.ordinal())) == null) {
                String label = tempAddressField2.label();
                String[] cityLabels = forms.getCityLabels();

                if (matchesExactly(header, cityLabels)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(tempAddressField2.ordinal()), row);
                    continue;
                }

                String[] wardLabels = forms.getCityMaxLengthLabels();
                SearchScope scope_3 = SearchScope.First;

                if (containsByScope(header, wardLabels, scope_3)) {
                    String[] cityMaxLabels = forms.getCityMaxLengthLabels();
                    scope_3 = SearchScope.Other;
                    if (containsByScope(header, cityMaxLabels, scope_3)) {
                        row.set(0, label);
                        map.put(Integer.valueOf(tempAddressField2.ordinal()), row);
                        continue;
                    }
                } else {
                    String[] districtLabels = forms.getHomeAddress2Labels();
                    scope_3 = SearchScope.First;
                    if (containsByScope(header, districtLabels, scope_3)) {
                        String[] districtMaxLabels = forms.getHomeAddress2Labels();
                        scope_3 = SearchScope.Other;
                        if (containsByScope(header, districtMaxLabels, scope_3)) {
                            row.set(0, label);
                            map.put(Integer.valueOf(tempAddressField2.ordinal()), row);
                            continue;
                        }
                    }
                }
            }

            // Temporary address line 3
            AddressBookField tempAddressField3 = AddressBookField.TempAddress3;
            // TempAddress3: an exact street label, else the street-number pair, which needs the
            // first label plus a later one.
            if (map.get(Integer.valueOf(tempAddressField3.ordinal())) == null) {
                String label = tempAddressField3.label();
                String[] streetLabels = forms.getStreetLabels();

                if (matchesExactly(header, streetLabels)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(tempAddressField3.ordinal()), row);
                    continue;
                }

                String[] numberLabels = forms.getStreetNumberLabels();
                SearchScope scope_4 = SearchScope.First;

                if (containsByScope(header, numberLabels, scope_4)) {
                    String[] numberMaxLabels = forms.getStreetNumberLabels();
                    scope_4 = SearchScope.Other;
                    if (containsByScope(header, numberMaxLabels, scope_4)) {
                        row.set(0, label);
                        map.put(Integer.valueOf(tempAddressField3.ordinal()), row);
                        continue;
                    }
                }
            }

            // Address line 2
            AddressBookField address2Field = AddressBookField.Address2;
            // Address2: an exact label, else the address-3 pair, else the building pair. Failing
            // those, the header must contain every building-name label. The branches are chained
            // by else, so a later list is tried only when the earlier pair test fails.
            if (map.get(Integer.valueOf(address2Field.ordinal())) == null) {
                String label = address2Field.label();
                String[] addressLabelCandidates = forms.getAddress2Labels();
                if (matchesExactly(header, addressLabelCandidates)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(address2Field.ordinal()), row);
                    continue;
                }

                if (map.get(Integer.valueOf(address2Field.ordinal())) == null) {
                    String[] groupId2CandidatesComplement = forms.getAddress3Labels();

                    SearchScope scope_5 = SearchScope.First;

                    if (containsByScope(header, groupId2CandidatesComplement, scope_5)) {
                        String[] exclusionWords = forms.getAddress3Labels();
                        scope_5 = SearchScope.Other;

                        if (containsByScope(header, exclusionWords, scope_5)) {
                            row.set(0, label);
                            map.put(Integer.valueOf(address2Field.ordinal()), row);
                            continue;
                        }
                    } else {
                        String[] groupId2Candidates = forms.getBuildingLabels();
                        scope_5 = SearchScope.First;
                        if (containsByScope(header, groupId2Candidates, scope_5)) {
                            String[] buildingCandidates = forms.getBuildingLabels();
                            scope_5 = SearchScope.Other;

                            if (containsByScope(header, buildingCandidates, scope_5)) {
                                row.set(0, label);
                                map.put(Integer.valueOf(address2Field.ordinal()), row);
                                continue;
                            }

                        } else {
                            String[] addressLabelCandidatesComplement = forms.getBuildingNameLabels();
                            scope_5 = SearchScope.All;

                            // All scope: every building-name label must appear somewhere in the
                            // header, in any order.
                            if (containsByScope(header, addressLabelCandidatesComplement, scope_5)) {
                                row.set(0, label);
                                map.put(Integer.valueOf(address2Field.ordinal()), row);
                                continue;
                            }
                        }
                    }
                }
            }

            // Family name
            AddressBookField surnameField1 = AddressBookField.FamilyName;
            // Storing FamilyName removes any TempName entry, and TempName is stored only while
            // FamilyName is absent. A family-name column therefore displaces an alternate
            // full-name column whichever comes first.
            if (map.get(Integer.valueOf(surnameField1.ordinal())) == null) {
                String label = surnameField1.label();
                String[] surnameCandidates = forms.getLastNameLabels();

                if (matchesExactly(header, surnameCandidates)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(surnameField1.ordinal()), row);
                    map.remove(Integer.valueOf(AddressBookField.TempName.ordinal()));
                    continue;
                } else {

                    // A header with the first full-name label plus a later one is also claimed as
                    // FamilyName.
                    String[] fullNameCandidates = forms.getFullNameLabels();
                    SearchScope scope_6 = SearchScope.First;

                    if (containsByScope(header, fullNameCandidates, scope_6)) {
                        String[] fullNameCandidatesComplement = forms.getFullNameLabels();
                        scope_6 = SearchScope.Other;

                        if (containsByScope(header, fullNameCandidatesComplement, scope_6)) {
                            row.set(0, label);
                            map.put(Integer.valueOf(surnameField1.ordinal()), row);
                            map.remove(Integer.valueOf(AddressBookField.TempName.ordinal()));
                            continue;
                        }
                    } else {
                        // Reached only when the header fails the full-name pair test. An exact
                        // alternate full-name label is kept under TempName as a fallback.
                        String[] tempNameCandidates = forms.getFullNameAltLabels();

                        if (matchesExactly(header, tempNameCandidates)) {
                            AddressBookField tempNameField = AddressBookField.TempName;
                            row.set(0, tempNameField.label());
                            map.put(Integer.valueOf(tempNameField.ordinal()), row);
                            continue;
                        }
                    }
                }
            }

            // First name
            AddressBookField forenameField = AddressBookField.FirstName;
            // FirstName: an exact label, else the parenthesised-label pair, which needs the first
            // label plus a later one.
            if (map.get(Integer.valueOf(forenameField.ordinal())) == null) {
                String label = forenameField.label();
                String[] firstNameCandidates = forms.getFirstNameLabels();

                if (matchesExactly(header, firstNameCandidates)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(forenameField.ordinal()), row);
                    continue;
                } else {
                    String[] firstNameCandidatesComplement = forms.getFirstNameParenLabels();
                    SearchScope scope_7 = SearchScope.First;

                    if (containsByScope(header, firstNameCandidatesComplement, scope_7)) {
                        String[] firstNameCandidatesComplement2 = forms.getFirstNameParenLabels();
                        scope_7 = SearchScope.Other;

                        if (containsByScope(header, firstNameCandidatesComplement2, scope_7)) {
                            row.set(0, label);
                            map.put(Integer.valueOf(forenameField.ordinal()), row);
                            continue;
                        }
                    }
                }
            }

            // Furigana
            AddressBookField furiganaField = AddressBookField.Furigana;
            if (map.get(Integer.valueOf(furiganaField.ordinal())) == null) {
                AddressBookField furiganaField1 = AddressBookField.TempFurigana1;
                AddressBookField furiganaField2 = AddressBookField.TempFurigana2;

                // The whole furigana block is skipped once Furigana is stored, or once both
                // TempFurigana1 and TempFurigana2 are stored.
                if (map.get(Integer.valueOf(furiganaField1.ordinal())) == null || map.get(Integer.valueOf(furiganaField2.ordinal())) == null) {
                    String label = furiganaField.label();
                    String[] furiganaCandidates = forms.getKanaNameLabels();

                    // Order: an exact kana-name label goes to Furigana. An exact last-kana label
                    // or the name-kana pair goes to TempFurigana1. Only when the name-kana pair
                    // test fails, an exact first-kana label or the first-name-kana pair goes to
                    // TempFurigana2.
                    if (matchesExactly(header, furiganaCandidates)) {
                        row.set(0, label);
                        map.put(Integer.valueOf(furiganaField.ordinal()), row);
                        continue;
                    } else {
                        String[] lastNameCandidates = forms.getLastKanaLabels();

                        // The halves are not checked one by one. While only TempFurigana2 is
                        // missing, a later column matching here replaces the stored TempFurigana1
                        // column.
                        if (matchesExactly(header, lastNameCandidates)) {
                            row.set(0, furiganaField1.label());
                            map.put(Integer.valueOf(furiganaField1.ordinal()), row);
                            continue;
                        } else {
                            String[] nameCandidates = forms.getNameKanaLabels();
                            SearchScope scope_8 = SearchScope.First;

                            if (containsByScope(header, nameCandidates, scope_8)) {
                                String[] nameCandidatesComplement = forms.getNameKanaLabels();
                                scope_8 = SearchScope.Other;

                                if (containsByScope(header, nameCandidatesComplement, scope_8)) {
                                    row.set(0, furiganaField1.label());
                                    map.put(Integer.valueOf(furiganaField1.ordinal()), row);
                                    continue;
                                }
                            } else {
                                String[] firstNameCandidates2 = forms.getFirstKanaLabels();

                                if (matchesExactly(header, firstNameCandidates2)) {
                                    row.set(0, furiganaField2.label());
                                    map.put(Integer.valueOf(furiganaField2.ordinal()), row);
                                    continue;
                                } else {
                                    String[] firstNameCandidatesComplement3 = forms.getFirstNameKanaLabels();
                                    scope_8 = SearchScope.First;

                                    if (containsByScope(header, firstNameCandidatesComplement3, scope_8)) {
                                        String[] firstNameCandidatesComplement4 = forms.getFirstNameKanaLabels();
                                        scope_8 = SearchScope.Other;

                                        if (containsByScope(header, firstNameCandidatesComplement4, scope_8)) {
                                            row.set(0, furiganaField2.label());
                                            map.put(Integer.valueOf(furiganaField2.ordinal()), row);
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // Honorific (title name)
            AddressBookField titleField = AddressBookField.TitleName;
            // TitleName, CompanyName, GroupID and GroupName are each claimed only by an exact
            // label match.
            if (map.get(Integer.valueOf(titleField.ordinal())) == null) {
                String label = titleField.label();
                String[] honorificCandidates = forms.getHonorificLabels();
                if (matchesExactly(header, honorificCandidates)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(titleField.ordinal()), row);
                    continue;
                }
            }

            // Organization name
            AddressBookField organizationField = AddressBookField.CompanyName;
            if (map.get(Integer.valueOf(organizationField.ordinal())) == null) {
                String label = organizationField.label();
                String[] organizationCandidates = forms.getCompanyLabels();
                if (matchesExactly(header, organizationCandidates)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(organizationField.ordinal()), row);
                    continue;
                }
            }

            // Department name
            AddressBookField departmentField = AddressBookField.DepartmentName;
            // DepartmentName: an exact label, else three label-list pairs tried in turn
            // (department name, short department, affiliation). Each pair needs its first label
            // plus a later one, and the next pair runs only when the previous test fails.
            if (map.get(Integer.valueOf(departmentField.ordinal())) == null) {
                String label = departmentField.label();
                String[] departmentCandidates = forms.getDepartmentLabels();

                if (matchesExactly(header, departmentCandidates)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(departmentField.ordinal()), row);
                    continue;
                }

                String[] organizationCandidates2 = forms.getDepartmentNameLabels();
                SearchScope scope_9 = SearchScope.First;

                if (containsByScope(header, organizationCandidates2, scope_9)) {
                    String[] organizationCandidates3 = forms.getDepartmentNameLabels();
                    scope_9 = SearchScope.Other;

                    if (containsByScope(header, organizationCandidates3, scope_9)) {
                        row.set(0, departmentField.label());
                        map.put(Integer.valueOf(departmentField.ordinal()), row);
                        continue;
                    }
                } else {
                    String[] affiliationCandidates = forms.getDepartmentShortLabels();
                    scope_9 = SearchScope.First;

                    if (containsByScope(header, affiliationCandidates, scope_9)) {
                        String[] affiliationCandidates2 = forms.getDepartmentShortLabels();
                        scope_9 = SearchScope.Other;

                        if (containsByScope(header, affiliationCandidates2, scope_9)) {
                            row.set(0, departmentField.label());
                            map.put(Integer.valueOf(departmentField.ordinal()), row);
                            continue;
                        }
                    } else {
                        String[] affiliationCandidates3 = forms.getAffiliationLabels();
                        scope_9 = SearchScope.First;
                        if (containsByScope(header, affiliationCandidates3, scope_9)) {
                            String[] affiliationCandidates4 = forms.getAffiliationLabels();
                            scope_9 = SearchScope.Other;
                            if (containsByScope(header, affiliationCandidates4, scope_9)) {
                                row.set(0, departmentField.label());
                                map.put(Integer.valueOf(departmentField.ordinal()), row);
                                continue;
                            }
                        }
                    }
                }
            }

            // Position name
            AddressBookField positionFields = AddressBookField.PositionName;

            // PositionName: an exact title label, else a header that contains every position
            // label.
            if (map.get(Integer.valueOf(positionFields.ordinal())) == null) {
                String label = positionFields.label();
                String[] positionCandidates = forms.getTitleLabels();

                if (matchesExactly(header, positionCandidates)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(positionFields.ordinal()), row);
                    continue;
                }

                String[] titleCandidates = forms.getPositionLabels();
                SearchScope scope_11 = SearchScope.All;

                if (containsByScope(header, titleCandidates, scope_11)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(positionFields.ordinal()), row);
                    continue;
                }
            }

            // Group ID
            AddressBookField groupField = AddressBookField.GroupID;
            if (map.get(Integer.valueOf(groupField.ordinal())) == null) {
                String label = groupField.label();
                String[] groupId1Candidates = forms.getGroupIdLabels();
                if (matchesExactly(header, groupId1Candidates)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(groupField.ordinal()), row);
                    continue;
                }
            }

            // Group name
            AddressBookField groupNameField = AddressBookField.GroupName;
            if (map.get(Integer.valueOf(groupNameField.ordinal())) == null) {
                String label = groupNameField.label();
                String[] groupNameCandidates = forms.getGroupNameLabels();
                if (matchesExactly(header, groupNameCandidates)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(groupNameField.ordinal()), row);
                    continue;
                }
            }

            // Related surname
            for (int fieldIndex = 0; fieldIndex < 5; fieldIndex++) {
                // Reached only by columns no single field above claimed. These loops have no outer
                // continue, so one header can fill several related slots and then also match in
                // the loops below. Each match stores the same list under another key and
                // overwrites element 0, leaving the last match's label. Example: a header equal to
                // the labels of slots 1 and 2 is stored under both keys with slot 2's label.
                AddressBookField currentField = (AddressBookField) surnameFields.get(fieldIndex);
                int fieldKey = currentField.ordinal();
                String label = currentField.label();
                String[] surnameCandidates = (String[]) forms.getRelatedSurnameList().get(fieldIndex);

                // A filled slot is skipped, so of several columns matching slot i the first keeps
                // it.
                if (map.get(Integer.valueOf(fieldKey)) != null) {
                    continue;
                }

                if (matchesExactly(header, surnameCandidates)) {
                    row.set(0, label);
                    map.put(Integer.valueOf(fieldKey), row);
                }
            }

            // Related first name
            for (int fieldIndex = 0; fieldIndex < 5; fieldIndex++) {
                // For each slot: an exact label, else the surname-name pair for that slot, else
                // the full-name pair. The full-name pair is tried only when the surname-name
                // pair's test fails. Both pair tests are vetoed by a short company label.
                AddressBookField currentField = (AddressBookField) nameFields.get(fieldIndex);
                int fieldKey = currentField.ordinal();
                String label = currentField.label();
                String[] nameCandidates = (String[]) forms.getRelatedNameList().get(fieldIndex);
                String[] nameCandidatesComplement = (String[]) forms.getRelatedNameSurnameList().get(fieldIndex);
                String[] nameCandidatesComplement2 = (String[]) forms.getRelatedNameFullList().get(fieldIndex);

                if (map.get(Integer.valueOf(fieldKey)) == null) {
                    if (matchesExactly(header, nameCandidates)) {
                        row.set(0, label);
                        map.put(Integer.valueOf(fieldKey), row);
                    } else {

                        SearchScope scope_12 = SearchScope.First;

                        boolean firstNameScopeMatch =
                                containsByScope(header, nameCandidatesComplement, scope_12);

                        if (firstNameScopeMatch) {

                            String[] firstNameParts = nameCandidatesComplement;

                            scope_12 = SearchScope.Other;

                            boolean secondNameScopeMatch =
                                    containsByScope(header, firstNameParts, scope_12);

                            // A header that passes the pair test but contains a company word is
                            // refused, and the full-name pair is not tried for it.
                            if (secondNameScopeMatch && containsNoneOf(header, forms.getCompanyShortLabels())) {
                                row.set(0, label);
                                map.put(Integer.valueOf(fieldKey), row);
                            }
                        } else {
                            String[] fullNameCandidates = nameCandidatesComplement2;

                            scope_12 = SearchScope.First;

                            boolean firstFullNameMatch =
                                    containsByScope(header, fullNameCandidates, scope_12);

                            if (firstFullNameMatch) {

                                String[] fullNameSecondPart = fullNameCandidates;

                                scope_12 = SearchScope.Other;

                                boolean secondFullNameMatch =
                                        containsByScope(header, fullNameSecondPart, scope_12);

                                if (secondFullNameMatch
                                        && containsNoneOf(header, forms.getCompanyShortLabels())) {
                                    row.set(0, label);
                                    map.put(Integer.valueOf(fieldKey), row);
                                }
                            }
                        }
                    }
                }
            }

            // Related honorific (title name)
            for (int fieldIndex = 0; fieldIndex < 5; fieldIndex++) {
                // For each slot: an exact label, else a header containing every word of the
                // honorific pair list, else any word after index 0 of the numbered list. Both
                // containment tests are vetoed by company words. Index 0 of the numbered list is
                // never tested.
                AddressBookField honorificField = (AddressBookField) nameHonorificFields.get(fieldIndex);
                int fieldKey = honorificField.ordinal();
                String label = honorificField.label();
                String[] honorificCandidates = (String[]) forms.getRelatedHonorificList().get(fieldIndex);
                String[] honorificCandidatesComplement = (String[]) forms.getHonorificPairList().get(fieldIndex);
                String[] honorificCandidatesComplement2 = (String[]) forms.getRelatedHonorificNumberList().get(fieldIndex);

                if (map.get(Integer.valueOf(fieldKey)) == null) {
                    if (matchesExactly(header, honorificCandidates)) {
                        row.set(0, label);
                        map.put(Integer.valueOf(fieldKey), row);
                    } else if (containsByScope(header, honorificCandidatesComplement, SearchScope.All)) {
                        // If the All test passed but a company word is present, the numbered-list
                        // test is not tried.
                        if (containsNoneOf(header, forms.getCompanyShortLabels())) {
                            row.set(0, label);
                            map.put(Integer.valueOf(fieldKey), row);
                        }
                    } else if (containsByScope(header, honorificCandidatesComplement2, SearchScope.Other)
                            && containsNoneOf(header, forms.getCompanyShortLabels())) {
                        row.set(0, label);
                        map.put(Integer.valueOf(fieldKey), row);
                    }
                }
            }

            // This year
            AddressBookField[] currentYearFields = new AddressBookField[]{
                    AddressBookField.ThisYear,
                    AddressBookField.ThisYearMourning,
                    AddressBookField.ThisYearSend,
                    AddressBookField.ThisYearReceived
            };

            // The raw header is compared, without the U+FEFF drop and without checking whether the
            // key is already present, so a later column with the same header replaces the earlier
            // one. getYear1Labels needs at least four entries. Label i maps to
            // currentYearFields[i]; for example, label 2 maps to ThisYearSend.
            for (int index = 0; index < 4; index++) {

                String[] currentYearLabels = forms.getYear1Labels();

                if (Intrinsics.areEqual(header, currentYearLabels[index])) {
                    AddressBookField targetField = currentYearFields[index];
                    row.set(0, targetField.label());
                    map.put(Integer.valueOf(targetField.ordinal()), row);
                }
            }

            // Last year
            AddressBookField[] previousYearFields = new AddressBookField[]{
                    AddressBookField.LastYear,
                    AddressBookField.LastYearMourning,
                    AddressBookField.LastYearSend,
                    AddressBookField.LastYearReceived
            };

            // Same as the loop above, with getYear2Labels and the previous-year fields.
            for (int index = 0; index < 4; index++) {
                String[] previousYearLabels = forms.getYear2Labels();

                if (Intrinsics.areEqual(header, previousYearLabels[index])) {
                    AddressBookField targetField = previousYearFields[index];
                    row.set(0, targetField.label());
                    map.put(Integer.valueOf(targetField.ordinal()), row);
                }
            }

        }

        // Set only when no column was claimed. parseRecords then returns its own empty map, and
        // CsvImport passes NoFieldError on.
        if (map.isEmpty()) {
            this.lastError = ErrorCode.NoFieldError;
        }

        return map;
    }

    /**
     * Copies each entry's list in the input's iteration order and transposes them, so element i of
     * entry j lands at position j of the list under key i. Input keys are discarded and output
     * keys count from 0. Example: entries [h1, h2] and [a, b] give {0: [h1, a], 1: [h2, b]}.
     */
    private final Map toRowMap(Map input) {
        int rowIndex = 0;

        ArrayList columns = new ArrayList();
        Map rowMap = new LinkedHashMap();

        for (Object o : input.entrySet()) {
            Map.Entry entry = (Map.Entry) o;

            List value = (List) entry.getValue();

            List copy = new ArrayList();

            for (Object element : (Iterable) value) {
                String item = (String) element;
                copy.add(item);
            }

            List array = kotlin.collections.ArraysKt.asList(new List[]{copy});
            kotlin.collections.CollectionsKt.addAll(columns, (Iterable) array);
        }

        // transposeRows runs before the loop, so a failure inside it leaves rowMap empty with
        // lastError naming the exception kind. An empty input also fails there, because first() of
        // an empty list throws NoSuchElementException, and lands in the last catch as
        // ExceptionOtherError.
        try {
            for (Object o : transposeRows(columns)) {
                List column = (List) o;
                rowMap.put(rowIndex, kotlin.collections.CollectionsKt.toMutableList((Collection) column));
                rowIndex++;
            }

        } catch (IndexOutOfBoundsException e) {
            this.lastError = ErrorCode.ExceptionIndexOutOfBounce;
        } catch (NullPointerException e) {
            this.lastError = ErrorCode.ExceptionNullPoint;
        } catch (Exception e) {
            this.lastError = ErrorCode.ExceptionOtherError;
        }

        return rowMap;
    }

    /**
     * The column count comes from the first list only. Longer lists lose their extra elements, a
     * shorter list throws IndexOutOfBoundsException, and an empty first list gives an empty
     * result. Example: [[a, b, c], [d, e, f]] becomes [[a, d], [b, e], [c, f]].
     */
    private static final List transposeRows(List list) {
        int colCount = ((List) kotlin.collections.CollectionsKt.first(list)).size();
        ArrayList transposed = new ArrayList(colCount);
        int colIndex = 0;

        if (colIndex < colCount) {
            while (true) {
                Iterable sourceRows = list;
                Collection column = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(sourceRows, 10));
                Iterator iterator = sourceRows.iterator();

                while (iterator.hasNext()) {
                    Object row = iterator.next();
                    column.add((String) ((List) row).get(colIndex));
                }

                transposed.add(column);
                colIndex += 1;
                boolean moreColumns = colIndex < colCount;
                if (!moreColumns) {
                    break;
                }
            }
        }

        return transposed;
    }

    public final int getRowCount() {
        return this.rowCount;
    }

    public final ErrorCode getLastError() {
        return this.lastError;
    }

    /**
     * Entries are rows, the first holding the headers. Returns the converted records as rows, or
     * an empty map when a stage produces nothing. Callers read getLastError afterwards;
     * OverStringsError there marks a result the converter truncated.
     */
    public final Map parseRecords(Map dataArrayFromCSV) {
        Intrinsics.checkNotNullParameter(dataArrayFromCSV, "dataArrayFromCSV");
        int initialCount = dataArrayFromCSV.size();

        LinkedHashMap emptyResult = new LinkedHashMap();
        // Set before any check, so it holds even when parsing fails. A header plus three data rows
        // gives 4 - 1 = 3.
        this.rowCount = initialCount - 1;
        Map initialRowMap = toRowMap(dataArrayFromCSV);

        Map processedRecords;
        boolean wasEmpty = initialRowMap.isEmpty();
        // An empty row map comes either from a transposition failure, which set lastError, or from
        // a first row with no cells, which leaves lastError unchanged.
        if (wasEmpty) {
            processedRecords = emptyResult;
            return processedRecords;
        } else {
            Map fieldMappedRecords = mapToFields(initialRowMap);
            boolean wasEmpty2 = fieldMappedRecords.isEmpty();
            // mapToFields already set NoFieldError before returning an empty map.
            if (wasEmpty2) {
                processedRecords = emptyResult;
                return processedRecords;
            } else {
                NameRecordConverter converter = new NameRecordConverter();
                int originalCount = initialCount;
                // Receives the full entry count, header row included, not rowCount.
                Map convertedRecords = converter.convertRecord(fieldMappedRecords, originalCount);

                boolean conversionFailed = convertedRecords.isEmpty();
                if (conversionFailed) {
                    // An empty conversion result replaces lastError with the converter's own code.
                    this.lastError = converter.getErrorCode();
                    processedRecords = convertedRecords;
                    return processedRecords;
                } else {
                    boolean wasTruncated = converter.getTruncated();
                    if (wasTruncated) {
                        // Truncation is reported, but the converted records are still returned.
                        this.lastError = ErrorCode.OverStringsError;
                    }
                    // Transposes the field-keyed columns back into rows keyed from 0. A failure
                    // here replaces OverStringsError with an exception code.
                    return toRowMap(convertedRecords);
                }
            }
        }
    }
}
