/*
 * Checks how Company builds its relevant-attribute list from its flags, group number and products,
 * and how one slug shortens its title.
 */
package com.talvalio.pev2.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class CompanyTest {

    /**
     * Fixes the ids and name and turns on the calculator and FAQ flags, so only the group and slug
     * differ between cases.
     */
    private static Company company(int idGroup, String slug) {
        Company company = new Company(1, idGroup, 0, "AB&I Foundry", slug, "flow");
        company.setHasCalculators(true);
        company.setHasFaqs(true);
        return company;
    }

    @Test
    public void relevantAttributesFollowTheFlagsAndTheGroup() {
        Company group1 = company(1, "talvalio-pipe");
        group1.setProducts(Collections.singletonList(new Product(1, 0, 1, "u", "Pipe", null, null, "product")));
        assertEquals(Arrays.asList("products", "calculators", "field_support", "faqs", "talvalio_pipe_economy"), group1.getRelevantAttributes());
        // Without products, group 3 lists neither products nor the economy entry, and group 4
        // below also loses field_support.
        assertEquals(Arrays.asList("calculators", "field_support", "faqs"), company(3, "talvalio-pipe").getRelevantAttributes());
        assertEquals(Arrays.asList("calculators", "faqs"), company(4, "talvalio-pipe").getRelevantAttributes());
        assertEquals(-1, Company.getAttributeIndex("brochures"));
    }

    @Test
    public void foundryTitlesLoseTheirPrefix() {
        assertEquals("Foundry", company(1, "abi-foundry-pfc").getTitle());
        assertEquals("AB&I Foundry", company(1, "talvalio-pipe").getTitle());
    }
}
